/*
 * Stand-in for the app's server (App_VirtualGifts.ashx), which can't be had: the wallet area's actions
 * (balance, recharge and order payment, withdrawals, the Alipay binding and the record lists).
 * Alipay and WeChat are a billing service that isn't here: the pay actions answer the payment data the
 * app hands to its SDKs, and an order is paid only when the app calls orderSuccess2 (after a paid answer)
 * or userBuy pays it from the balance.
 * Record kinds: "recharge" (+), "refund" (+), "buyback" (+, the gift area's recycles), "withdrawal" and
 * "withdrawal_large" (-), "freeze" and "lock" (- frozen, + released: the lost-people area's deposits); any
 * other minus record is an expense (its note is the shown type name).
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class WalletActions {
    private WalletActions() {}

    static final String RECHARGE = "recharge", REFUND = "refund", BUYBACK = "buyback", FREEZE = "freeze", LOCK = "lock",
            WITHDRAWAL = "withdrawal", WITHDRAWAL_LARGE = "withdrawal_large", ALIPAY_BIND = "12";

    /** Shown type names of the order kinds the other areas make (an order's data "typename" goes first). */
    private static final Map<String, String> KIND_NAMES = new HashMap<>();

    static {
        KIND_NAMES.put("gift", "赠送礼物");
        KIND_NAMES.put("rlcompare", "人脸比对");
        KIND_NAMES.put("rldiscern", "人脸识别寻人");
        KIND_NAMES.put("rlage", "人脸年龄变化");
    }

    private static String typename(Orders.Order o) {
        return o.data.getOrDefault("typename", KIND_NAMES.getOrDefault(o.kind, o.kind));
    }

    /**
     * What an order's payment looks like to the app: an Alipay order string (paytype "1") or WeChat's PayReq fields ("2"),
     * beside the answer's obj.
     */
    static Reply payAnswer(Orders.Order o, String paytype, Object obj) {
        if ("1".equals(paytype)) {
            // Alipay's SDK expects an order string signed by the merchant, with out_trade_no,
            // total_amount and subject inside a biz_content JSON and sign, sign_type, timestamp
            // and version beside it; this one is unsigned, has a fixed app_id and puts the trade
            // fields at the top level.
            return Reply.ok(obj).with("data", "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8"
                    + "&out_trade_no=" + o.id + "&total_amount=" + Store.money(o.price) + "&subject=" + o.kind);
        }
        if ("2".equals(paytype)) {
            // WeChat's PayReq also takes a package field ("Sign=WXPay"), which this map leaves
            // out, and expects sign to be the merchant-key signature of the other fields; here
            // appid and partnerid are fixed and sign is only the MD5 of the order id and price.
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("appid", "wx0000000000000000");
            d.put("partnerid", "1900000109");
            d.put("prepayid", "wx" + o.id);
            d.put("noncestr", o.id);
            d.put("timestamp", System.currentTimeMillis() / 1000);
            d.put("sign", Store.md5(o.id + o.price));
            return Reply.ok(obj).with("data", d);
        }
        return Reply.fail(201, "不支持的支付方式");
    }

    static void register(BackendServer s) {
        Store st = s.store;
        Map<String, Map<String, String>> withdrawals = new HashMap<>(); // record id -> what the lists show
        Map<String, String> rechargePaytype = new HashMap<>();          // record id -> "1"/"2"
        Map<String, String[]> alipay = new HashMap<>();                  // u_id -> {name, account}

        s.on("userBalance", r -> {
            Store.User u = st.liveUser(r.get("u_id"));
            if (u == null) {
                return Reply.fail(201, "用户不存在");
            }
            double frozen = 0;
            for (Store.Record rec : st.records(u.id, null)) {
                if (frozen(rec)) {
                    frozen -= rec.amount;
                }
            }
            return Reply.ok(Reply.row("user_balance", Store.money(st.balance(u.id)), "user_dong", Store.money(Math.max(frozen, 0))));
        });

        s.on("rechargePay", r -> {
            Store.User u = st.liveUser(r.get("userID"));
            double money = r.getDouble("total_money", 0);
            if (u == null) {
                return Reply.fail(201, "用户不存在");
            }
            if (!(money > 0)) {
                return Reply.fail(201, "请输入正确的充值金额");
            }
            String paytype = r.get("paytype");
            Orders.Order o = st.orders.create(u.id, RECHARGE, money,
                    () -> rechargePaytype.put(st.add(u.id, money, RECHARGE, "充值").id, paytype));
            return payAnswer(o, paytype, Collections.emptyList()).with("order_id", o.id);
        });

        s.on("giftSendPay", r -> {
            Orders.Order o = st.orders.get(r.get("order_id"));
            if (o == null) {
                return Reply.fail(201, "订单不存在");
            }
            if (o.paid) {
                return Reply.fail(201, "订单已支付");
            }
            o.data.put("paytype", r.get("paytype"));
            return payAnswer(o, r.get("paytype"), Collections.emptyList());
        });

        s.on("orderSuccess2", r -> {
            Orders.Order o = st.orders.get(r.get("order_id"));
            if (o == null) {
                return Reply.fail(201, "订单不存在");
            }
            if (!o.paid) {
                o.data.put("paidtime", Store.now());
                st.orders.markPaid(o.id);
            }
            return Reply.ok("支付成功", Collections.emptyList());
        });

        s.on("userBuy", r -> {
            Store.User u = st.liveUser(r.get("u_id"));
            Orders.Order o = st.orders.get(r.get("order_id"));
            if (u == null) {
                return Reply.fail(201, "用户不存在");
            }
            if (o == null) {
                return Reply.fail(201, "订单不存在");
            }
            if (o.paid) {
                return Reply.fail(201, "订单已支付");
            }
            if (!st.pay(u.id, o.price, o.kind, typename(o))) {
                return Reply.fail(201, "余额不足，请先充值或选择其他支付方式");
            }
            o.data.put("paytype", "0");
            st.orders.markPaid(o.id);
            return Reply.ok("支付成功", Collections.emptyList());
        });

        s.on("userRuList", r -> ruList(st, r, RECHARGE, rechargePaytype));
        s.on("userTuiList", r -> ruList(st, r, REFUND, rechargePaytype));

        s.on("buyBackList", r -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (Store.Record rec : st.records(r.get("u_id"), BUYBACK)) {
                out.add(Reply.row("typename", rec.note.isEmpty() ? "礼物回购" : rec.note, "price", Store.money(rec.amount), "inerttime", rec.time));
            }
            return Reply.ok(Store.page(out, r.getInt("page", 1)));
        });

        // Expenses: minus records that are not withdrawals or freezes (paid from the wallet), and orders paid through billing.
        s.on("userCostList", r -> {
            String uId = r.get("u_id");
            List<Map<String, String>> out = new ArrayList<>();
            for (Store.Record rec : st.records(uId, null)) {
                if (rec.amount < 0 && !frozen(rec) && !rec.kind.startsWith(WITHDRAWAL)) {
                    out.add(Reply.row("typename", rec.note.isEmpty() ? rec.kind : rec.note, "paytype", "0",
                            "price", Store.money(-rec.amount), "inerttime", rec.time, "memo", ""));
                }
            }
            for (Orders.Order o : st.orders.all.values()) {
                String paytype = o.data.getOrDefault("paytype", "");
                if (o.paid && o.uId.equals(uId) && !o.kind.equals(RECHARGE) && (paytype.equals("1") || paytype.equals("2"))) {
                    out.add(Reply.row("typename", typename(o), "paytype", paytype,
                            "price", Store.money(o.price), "inerttime", o.data.get("paidtime"), "memo", o.data.get("memo")));
                }
            }
            out.sort((a, b) -> b.get("inerttime").compareTo(a.get("inerttime")));
            return Reply.ok(Store.page(out, r.getInt("page", 1)));
        });

        s.on("userTixianList", r -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (Store.Record rec : st.records(r.get("u_id"), WITHDRAWAL)) {
                Map<String, String> w = withdrawals.get(rec.id);
                out.add(Reply.row("withdrawal_id", rec.id, "withdrawal_price", Store.money(-rec.amount), "withdrawal_paytype",
                        w.get("paytype"), "withdrawal_info", w.get("info"), "withdrawal_inserttime", rec.time));
            }
            return Reply.ok(Store.page(out, r.getInt("page", 1)));
        });

        s.on("userTixianLargeList", r -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (Store.Record rec : st.records(r.get("u_id"), WITHDRAWAL_LARGE)) {
                Map<String, String> w = withdrawals.get(rec.id);
                if (w.get("state").equals(r.get("ti_state"))) {
                    out.add(Reply.row("Withdrawal_id", rec.id, "Withdrawal_price", Store.money(-rec.amount), "Withdrawal_state", w.get("state"),
                            "Withdrawal_inserttime", rec.time, "Withdrawal_info", w.get("info"), "Withdrawal_name", w.get("name"),
                            "Withdrawal_paytype", "支付宝", "ordernum", rec.id, "memo", "", "Withdrawal_updatetime", rec.time));
                }
            }
            return Reply.ok(Store.page(out, r.getInt("page", 1)));
        });

        s.on("getZhifubao", r -> {
            String[] b = alipay.get(r.get("u_id"));
            return b == null ? Reply.ok(Reply.row("state", "0", "u_name", "", "u_name_show", "", "u_zhanghu", "", "u_zhanghu_show", ""))
                    : Reply.ok(Reply.row("state", "1", "u_name", b[0], "u_name_show", mask(b[0], 0, 1),
                    "u_zhanghu", b[1], "u_zhanghu_show", mask(b[1], 3, 4)));
        });

        s.on("checkZhifubao", r -> alipay.containsKey(r.get("u_id")) ? Reply.ok("已绑定支付宝", Collections.emptyList())
                : Reply.fail(201, "未绑定支付宝"));

        s.on("bindZhifubao", r -> {
            Store.User u = st.liveUser(r.get("u_id"));
            if (u == null) {
                return Reply.fail(201, "用户不存在");
            }
            if (r.get("u_name").isEmpty() || r.get("u_zhanghu").isEmpty()) {
                return Reply.fail(201, "请输入收款人姓名和转入账号");
            }
            if (!st.checkCode(u.phone, ALIPAY_BIND, r.get("code"))) {
                return Reply.fail(201, "验证码不正确或已过期");
            }
            alipay.put(u.id, new String[]{r.get("u_name"), r.get("u_zhanghu")});
            return Reply.ok("绑定成功", Collections.emptyList());
        });

        s.on("deleteZhifubao", r -> {
            alipay.remove(r.get("u_id"));
            return Reply.ok("解绑成功", Collections.emptyList());
        });

        // No WeChat binding exists here: nothing is bound, so there is nothing to delete.
        s.on("getUserOpenid", r -> Reply.ok(Collections.emptyList()).with("openid", ""));
        s.on("deleteOpenid", r -> Reply.ok(Collections.emptyList()));

        s.on("userWithdrawal2", r -> withdraw(st, r, WITHDRAWAL, r.get("paytype"), 0, Double.parseDouble(st.config.get("tipricemax")), withdrawals));
        s.on("userWithdrawalLarge", r -> withdraw(st, r, WITHDRAWAL_LARGE, "1", Double.parseDouble(st.config.get("tipricelargemin")),
                Double.parseDouble(st.config.get("tipricelarge")), withdrawals));
    }

    private static boolean frozen(Store.Record rec) {
        return rec.kind.equals(FREEZE) || rec.kind.equals(LOCK);
    }

    private static Reply ruList(Store st, Req r, String kind, Map<String, String> paytypes) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Store.Record rec : st.records(r.get("u_id"), kind)) {
            out.add(Reply.row("id", rec.id, "price", Store.money(rec.amount), "paytype", paytypes.getOrDefault(rec.id, "1"), "inserttime", rec.time));
        }
        return Reply.ok(Store.page(out, r.getInt("page", 1)));
    }

    private static Reply withdraw(Store st, Req r, String kind, String paytype, double min, double max, Map<String, Map<String, String>> withdrawals) {
        Store.User u = st.liveUser(r.get("u_id"));
        double price = r.getDouble("u_price", 0);
        if (u == null) {
            return Reply.fail(201, "用户不存在");
        }
        if (r.get("u_name").isEmpty() || r.get("zhanghu").isEmpty()) {
            return Reply.fail(201, "请先绑定收款账号");
        }
        if (!(price > 0) || price < min || price > max) {
            return Reply.fail(201, "提现金额需在" + Store.money(Math.max(min, 0.01)) + "元至" + Store.money(max) + "元之间");
        }
        if (!st.pay(u.id, price, kind, "提现")) {
            return Reply.fail(201, "余额不足");
        }
        Store.Record rec = st.records(u.id, kind).get(0);
        withdrawals.put(rec.id, Reply.row("paytype", paytype, "info", r.get("zhanghu"), "name", r.get("u_name"), "state", "1"));
        return Reply.ok("申请提现成功", Collections.emptyList());
    }

    /** Shows the first keep and last keepEnd characters, stars between (an account "13812345678" as "138****5678"). */
    private static String mask(String v, int keep, int keepEnd) {
        if (v.length() <= keep + keepEnd) {
            return v;
        }
        return v.substring(0, keep) + "****".substring(0, Math.min(4, v.length() - keep - keepEnd)) + v.substring(v.length() - keepEnd);
    }
}
