/*
 * Holds a parsed response about withdrawal plans: a result code, a message and a list of ObjDTO
 * entries, one per request with amount, state, dates, name, pay type and note. Gson's
 * @SerializedName ties each JSON key to a field, which lets the nested fields use camelCase names
 * while the response keys start with Withdrawal_. All values are kept as Strings.
 */
package com.example.birdnest.Modle;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LargeWithdrawalBean {

    /**
     * code : 0
     * message : 该笔提现计划申请已经审核
     * obj : [{"Withdrawal_id":"2","Withdrawal_price":"10","Withdrawal_state":"1","Withdrawal_inserttime":"2022-04-12","Withdrawal_info":"hhhh","Withdrawal_name":"用户端测试提11现3","Withdrawal_paytype":"微信","ordernum":"8","memo":"计划原因","Withdrawal_updatetime":"2022-05-30"}]
     */

    @SerializedName("code")
    private String code;
    /**
     * The annotations on code, message and obj repeat the field names, which keeps the JSON keys
     * fixed even if these fields are renamed.
     */
    @SerializedName("message")
    private String message;
    /**
     * Null if obj is absent; otherwise Gson fills one ObjDTO per array element, in the order the
     * array lists them.
     */
    @SerializedName("obj")
    private List<ObjDTO> obj;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ObjDTO> getObj() {
        return obj;
    }

    public void setObj(List<ObjDTO> obj) {
        this.obj = obj;
    }

    /**
     * Renaming a Java field here is harmless while its annotation stays; editing an annotation's
     * string changes which key fills the field, and a key that no longer matches leaves the field
     * null.
     */
    public static class ObjDTO {
        /**
         * Withdrawal_id : 2
         * Withdrawal_price : 10
         * Withdrawal_state : 1
         * Withdrawal_inserttime : 2022-04-12
         * Withdrawal_info : hhhh
         * Withdrawal_name : 用户端测试提11现3
         * Withdrawal_paytype : 微信
         * ordernum : 8
         * memo : 计划原因
         * Withdrawal_updatetime : 2022-05-30
         */

        @SerializedName("Withdrawal_id")
        private String withdrawalId;//id
        @SerializedName("Withdrawal_price")
        private String withdrawalPrice;//价格
        /**
         * The state is a digit in a String, 1 in the sample, so checks use equals rather than ==.
         */
        @SerializedName("Withdrawal_state")
        private String withdrawalState;//状态
        @SerializedName("Withdrawal_inserttime")
        private String withdrawalInserttime;//插入时间
        @SerializedName("Withdrawal_info")
        private String withdrawalInfo;//审核
        @SerializedName("Withdrawal_name")
        private String withdrawalName;//姓名
        /**
         * Holds the pay method as text sent by the server, in the sample a name rather than a
         * numeric code.
         */
        @SerializedName("Withdrawal_paytype")
        private String withdrawalPaytype;//存款类型
        @SerializedName("ordernum")
        private String ordernum;//订单
        @SerializedName("memo")
        private String memo;//计划类型
        /**
         * Like the insert time, kept as the server's date text; dates should be compared by
         * parsing them, since plain string order only holds while every value keeps the same
         * fixed-width format.
         */
        @SerializedName("Withdrawal_updatetime")
        private String withdrawalUpdatetime;//修改时间

        public String getWithdrawalId() {
            return withdrawalId;
        }

        public void setWithdrawalId(String withdrawalId) {
            this.withdrawalId = withdrawalId;
        }

        public String getWithdrawalPrice() {
            return withdrawalPrice;
        }

        public void setWithdrawalPrice(String withdrawalPrice) {
            this.withdrawalPrice = withdrawalPrice;
        }

        public String getWithdrawalState() {
            return withdrawalState;
        }

        public void setWithdrawalState(String withdrawalState) {
            this.withdrawalState = withdrawalState;
        }

        public String getWithdrawalInserttime() {
            return withdrawalInserttime;
        }

        public void setWithdrawalInserttime(String withdrawalInserttime) {
            this.withdrawalInserttime = withdrawalInserttime;
        }

        public String getWithdrawalInfo() {
            return withdrawalInfo;
        }

        public void setWithdrawalInfo(String withdrawalInfo) {
            this.withdrawalInfo = withdrawalInfo;
        }

        public String getWithdrawalName() {
            return withdrawalName;
        }

        public void setWithdrawalName(String withdrawalName) {
            this.withdrawalName = withdrawalName;
        }

        public String getWithdrawalPaytype() {
            return withdrawalPaytype;
        }

        public void setWithdrawalPaytype(String withdrawalPaytype) {
            this.withdrawalPaytype = withdrawalPaytype;
        }

        public String getOrdernum() {
            return ordernum;
        }

        public void setOrdernum(String ordernum) {
            this.ordernum = ordernum;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String getWithdrawalUpdatetime() {
            return withdrawalUpdatetime;
        }

        public void setWithdrawalUpdatetime(String withdrawalUpdatetime) {
            this.withdrawalUpdatetime = withdrawalUpdatetime;
        }
    }
}
