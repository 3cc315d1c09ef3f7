/*
 * Wallet home screen: shows the user's balance and frozen amount and opens the withdrawal,
 * recharge and record screens. userBalance fetches the balance from onResume rather than onCreate,
 * so it is read again each time the screen comes back to the foreground, for example after a
 * recharge. The parsed response is kept in UB, and the two withdrawal buttons read it to pass the
 * current balance on. Every clickable view is registered in initivew and handled by the single
 * onClick switch.
 */
package com.example.birdnest.Activity.Wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.birdnest.Modle.UserBalance;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//我的钱包
@ContentView(R.layout.my_wallet_activity)
public class MyWalletActivity extends Activity implements View.OnClickListener {
    private Activity mActivity; //当前类
    private Gson mGson;
    @ViewInject(R.id.buttob_Large_withdrawals)
    private Button buttob_Large_withdrawals;
    @ViewInject(R.id.buttob_to_deposit)
    private Button buttob_to_deposit;
    @ViewInject(R.id.button_recharge)
    private Button button_recharge;
    @ViewInject(R.id.iv_wallet_back)
    private ImageView iv_wallet_back;
    @ViewInject(R.id.rl_to_recharge_record)
    private RelativeLayout rl_to_recharge_record;
    @ViewInject(R.id.rl_to_deposit_record)
    private RelativeLayout rl_to_deposit_record;
    @ViewInject(R.id.rl_refund_record)
    private RelativeLayout rl_refund_record;
    @ViewInject(R.id.tv_my_wallet_balance)
    private TextView tv_my_wallet_balance;
    @ViewInject(R.id.tv_wallet_freeze_price)
    private TextView tv_wallet_freeze_price;
    @ViewInject(R.id.rl_to_expense_record)
    private RelativeLayout rl_to_expense_record;
    @ViewInject(R.id.rl_to_get_record)
    private RelativeLayout rl_to_get_record;
    @ViewInject(R.id.rl_freeze_record)
    private RelativeLayout rl_freeze_record;
    /**
     * Null until the first reply with code 200. A later failed request leaves the earlier value in
     * place.
     */
    private UserBalance UB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity,true); //设置状态闪黑色字体
        // Only registers listeners here. Data is loaded in onResume, which also runs right after
        // onCreate on first launch.
        initivew();
    }

    //初始化
    private void initivew() {
        //点击事件
        iv_wallet_back.setOnClickListener(this);
        buttob_to_deposit.setOnClickListener(this);
        rl_to_recharge_record.setOnClickListener(this);
        rl_to_deposit_record.setOnClickListener(this);
        button_recharge.setOnClickListener(this);
        rl_refund_record.setOnClickListener(this);
        rl_to_expense_record.setOnClickListener(this);
        rl_to_get_record.setOnClickListener(this);
        rl_freeze_record.setOnClickListener(this);
        buttob_Large_withdrawals.setOnClickListener(this);
    }

    @Override
    //点击事件
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttob_Large_withdrawals://大额提现
                // Ignores the tap until a balance has arrived, because the extra is read from the
                // first entry of UB's obj list.
                if (UB == null) break;
                // Passes the balance under the extra key "yue". The regular withdrawal button
                // below sends the same value to DepositActivity.
                startActivity(new Intent(mActivity, DepositLargeAmountActivity.class).putExtra("yue", UB.getObj().get(0).getUser_balance()));
                break;
            case R.id.buttob_to_deposit://提现
                if (UB == null) break;
                startActivity(new Intent(mActivity, DepositActivity.class).putExtra("yue", UB.getObj().get(0).getUser_balance()));
                break;
            case R.id.rl_to_recharge_record://充值记录
                startActivity(new Intent(mActivity, RechargeRecordActivity.class));
                break;
            case R.id.rl_to_deposit_record://提现记录
                startActivity(new Intent(mActivity, WithdrawalsRecordActivity.class));
                break;
            case R.id.button_recharge://充值
                startActivity(new Intent(mActivity, RechargeActivity.class));
                break;
            case R.id.rl_refund_record://退款记录
                startActivity(new Intent(mActivity, RefundRecordActivity.class));
                break;
            case R.id.iv_wallet_back://返回点击事件
                finish();
                break;
            case R.id.rl_to_expense_record://消费记录
                startActivity(new Intent(mActivity, ExpenseRecordActivity.class));
                break;
            case R.id.rl_to_get_record://领取记录
                startActivity(new Intent(mActivity, GetRecordActivity.class));
                break;
            case R.id.rl_freeze_record://解冻记录
                startActivity(new Intent(mActivity, FreezeRecordActivity.class));
                break;
        }
    }

    /**
     * Posts actionname userBalance with the stored user id. On code 200 it parses the reply into
     * UB and fills both labels from the first element of obj.
     */
    private void userBalance() {
        RequestParams entity = new RequestParams("https://api.wallet-service.example/App_VirtualGifts.ashx");
        entity.addBodyParameter("actionname", "userBalance");
        entity.addBodyParameter("u_id", ((String) SharedPreferencesUtils.get("id", "")));
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserInfo" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 200) {
                        UB = mGson.fromJson(result, new TypeToken<UserBalance>() {
                        }.getType());
                        // Appends the 元 unit to the value, so a balance of "12.50" is shown as
                        // "12.50元".
                        tv_my_wallet_balance.setText(UB.getObj().get(0).getUser_balance() + "元");
                        // When the frozen amount comes back empty, the label shows 0.00 instead of
                        // a blank after the prefix.
                        if (UB.getObj().get(0).getUser_dong().equals("")){
                            tv_wallet_freeze_price.setText("冻结金额：0.00元");
                        }else {
                            tv_wallet_freeze_price.setText("冻结金额："+UB.getObj().get(0).getUser_dong() + "元");
                        }

                    } else {
                        // On a non-200 code the labels keep whatever they showed before, and UB is
                        // not replaced.
                        AppUtil.myToast(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors are only logged, so UB and both labels keep their earlier values.
                LOG.E("getUserInfo" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getUserInfo结束了");
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, which keeps the balance current after the pushed
        // withdrawal or recharge screens close.
        super.onResume();
//        获取余额
        userBalance();
    }
}
