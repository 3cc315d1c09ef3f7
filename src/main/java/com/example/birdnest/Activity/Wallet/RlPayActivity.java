/*
 * Pays for a recharge, a gift or a flyer placement, with the flow chosen by boolean intent extras
 * and the method held as paytype. onCreate reads the extras, registers the WeChat API and loads
 * the wallet balance. button_pay then routes to rechargePay, giftSendPay or userBuy. The first two
 * fetch signed payment data from the server and pass it to the WeChat IWXAPI or to the Alipay
 * PayTask on a worker thread, while wallet payment settles on the server. Completion reaches
 * orderSuccess2 from the wallet response, from mHandler after an Alipay result, or from onResume
 * when MyReceiver reports code 0, and that call finishes the screen.
 */
package com.example.birdnest.Activity.Wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.birdnest.Activity.Gift.GiftSucceedActivity;
import com.example.birdnest.Modle.AliPayModle;
import com.example.birdnest.Modle.RechargePay;
import com.example.birdnest.Modle.UserBalance;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.MyReceiver;
import com.example.birdnest.Utils.PayResult;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.pay_activity)
public class RlPayActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.iv_pay_back)
    private ImageView iv_pay_back;
    @ViewInject(R.id.pay_wechat_cb)
    private CheckBox pay_wechat_cb;
    @ViewInject(R.id.pay_ali_cb)
    private CheckBox pay_ali_cb;
    @ViewInject(R.id.pay_wallet_cb)
    private CheckBox pay_wallet_cb;
    @ViewInject(R.id.rl_wechat_pay)
    private RelativeLayout rl_wechat_pay;
    @ViewInject(R.id.rl_ali_pay)
    private RelativeLayout rl_ali_pay;
    @ViewInject(R.id.rl_wallet_pay)
    private RelativeLayout rl_wallet_pay;
    @ViewInject(R.id.button_pay)
    private Button button_pay;
    @ViewInject(R.id.tv_pay_title)
    private TextView tv_pay_title;
    @ViewInject(R.id.tv_price_details)
    private TextView tv_price_details;
    @ViewInject(R.id.tv_pay_price)
    private TextView tv_pay_price;
    @ViewInject(R.id.tv_wallet_price)
    private TextView tv_wallet_price;
    private Activity mActivity;
    private Gson mGson;
    /**
     * Set from the "isrecharge" extra; when true, button_pay sends the amount to rechargePay
     * whatever paytype is selected.
     */
    private boolean isrecharge=false;//充值
    private boolean isgive =false;//赠送
    private String paytype="1";//1支付宝支付，2微信支付，3.余额支付
    /**
     * Sent to the server as the exact string received in the intent; it stays "" if no flow flag
     * is set.
     */
    private String price="";//支付的金额
    /**
     * Only filled for the gift and flyer flows; recharge leaves it "", and that empty id is what
     * orderSuccess2 receives after a recharge.
     */
    private String order_id="";//订单id
    private String view_price="";//价格明细
    /**
     * Registered in initview and unregistered in onDestroy; onResume reads its code to detect a
     * finished WeChat payment.
     */
    private MyReceiver myReceiver;
    /**
     * Set from the "ismark" extra; it is also forwarded to GiftSucceedActivity after a successful
     * payment.
     */
    private boolean ismark=false;
    private RechargePay RP;
    private IWXAPI wxapi;
    private AliPayModle APM;
    private UserBalance UB;
    /**
     * Tags the Message that the Alipay worker thread posts to mHandler, so handleMessage can
     * recognise the payment result.
     */
    private static final int SDK_PAY_FLAG = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity=RlPayActivity.this;
        mGson=new Gson();
        AppUtil.setNativeLightStatusBar(mActivity,true);
        isrecharge=mActivity.getIntent().getBooleanExtra("isrecharge",false);
        isgive=mActivity.getIntent().getBooleanExtra("isgive",false);
        ismark=mActivity.getIntent().getBooleanExtra("ismark",false);
        // registerApp has to run before any wxapi.sendReq call in the recharge or gift responses.
        wxapi = WXAPIFactory.createWXAPI(mActivity,"YOUR_WECHAT_APP_ID",true);
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
        // The balance request is asynchronous, so its callback sets tv_wallet_price only after
        // initview has run.
        userBalance();
        initview();
    }

    private void initview() {
        iv_pay_back.setOnClickListener(this);
        rl_wechat_pay.setOnClickListener(this);
        rl_ali_pay.setOnClickListener(this);
        rl_wallet_pay.setOnClickListener(this);
        button_pay.setOnClickListener(this);

        // The three flag blocks run in order and each overwrites title and price, so if several
        // extras are true, ismark wins over isgive and both win over isrecharge for the displayed
        // values.
        if (isrecharge){
            // Hiding the wallet row means a recharge can only be paid through WeChat or Alipay.
            rl_wallet_pay.setVisibility(View.GONE);
            price=mActivity.getIntent().getStringExtra("price");
            tv_pay_price.setText(price);
            tv_pay_title.setText("充值");
        }

        if (isgive){
            tv_pay_title.setText("赠送祝福");
            price=mActivity.getIntent().getStringExtra("price");
            order_id=mActivity.getIntent().getStringExtra("order_id");
            tv_price_details.setVisibility(View.VISIBLE);
            view_price=mActivity.getIntent().getStringExtra("view_price");
            tv_price_details.setText(view_price);
            tv_pay_price.setText(price);
        }
        if (ismark){
            tv_pay_title.setText("投放传单");
            price=mActivity.getIntent().getStringExtra("price");
            order_id=mActivity.getIntent().getStringExtra("order_id");
            tv_price_details.setVisibility(View.VISIBLE);
            view_price=mActivity.getIntent().getStringExtra("view_price");
            tv_price_details.setText(view_price);
            tv_pay_price.setText(price);
        }

        // The three listeners make the checkboxes behave like a radio group. Calling
        // setChecked(true) on the box that is already checked does not fire its listener again,
        // and unchecking the others calls their listeners with false, which do nothing, so no loop
        // occurs.
        pay_wechat_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    paytype="2";
                    pay_wechat_cb.setChecked(true);
                    pay_ali_cb.setChecked(false);
                    pay_wallet_cb.setChecked(false);
                }
            }
        });
        pay_ali_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    paytype="1";
                    pay_wechat_cb.setChecked(false);
                    pay_ali_cb.setChecked(true);
                    pay_wallet_cb.setChecked(false);
                }
            }
        });
        pay_wallet_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    paytype="3";
                    pay_wechat_cb.setChecked(false);
                    pay_ali_cb.setChecked(false);
                    pay_wallet_cb.setChecked(true);
                }
            }
        });
        myReceiver=new MyReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.demo.broadcasereceiver.MYRECEIVER");
        // On API 26 and above the flags overload is used so the receiver is not exported to other
        // apps; older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mActivity.registerReceiver(myReceiver,filter,Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(myReceiver,filter);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_pay_back:
                this.finish();
            break;
            // Tapping a row applies the same selection as checking its box, so either gesture
            // leaves paytype and the checkboxes in sync.
            case R.id.rl_wechat_pay:
                paytype="2";
                pay_wechat_cb.setChecked(true);
                pay_ali_cb.setChecked(false);
                pay_wallet_cb.setChecked(false);
            break;
            case R.id.rl_ali_pay:
                paytype="1";
                pay_wechat_cb.setChecked(false);
                pay_ali_cb.setChecked(true);
                pay_wallet_cb.setChecked(false);
            break;
            case R.id.rl_wallet_pay:
                paytype="3";
                pay_wechat_cb.setChecked(false);
                pay_ali_cb.setChecked(false);
                pay_wallet_cb.setChecked(true);
            break;
            case R.id.button_pay:
                // Routing example: a gift with the wallet selected (paytype "3") calls
                // userBuy(price, order_id), while WeChat or Alipay call giftSendPay with the same
                // order; a recharge skips the paytype check.
                if (isrecharge){
                    rechargePay(paytype,price);
                }else if (paytype.equals("1")){
                    giftSendPay(paytype,price,order_id);
                }else if (paytype.equals("2")){
                    giftSendPay(paytype,price,order_id);
                }else if (paytype.equals("3")){
                    userBuy(price,order_id);
                }
            break;
        }
    }

    /**
     * Loads the wallet balance and shows the first entry of obj; non-200 codes show the server
     * message, and network or parse errors are only logged.
     */
    private void userBalance() {
        RequestParams params=new RequestParams("https://www.app-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","userBalance");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id",""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserInfo"+result);
                JSONObject jsonObject=null;
                try {
                    jsonObject=new JSONObject(result);
                    if (jsonObject.getInt("code")!=200){
                        AppUtil.myToast(jsonObject.getString("message"));
                    }else {
                        UB=mGson.fromJson(result,new TypeToken<UserBalance>(){}.getType());
                        tv_wallet_price.setText("可用余额"+ UB.getObj().get(0).getUser_balance()+"元");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserInfo"+ex.getMessage());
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

    /**
     * Asks the server to create a recharge order for the chosen method. The paytype checked inside
     * the callback is this parameter, captured when the request started, so changing the selection
     * while waiting does not change which SDK is launched.
     */
    private void rechargePay(String paytype, String total_price){
        RequestParams params=new RequestParams("https://www.app-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","rechargePay");
        params.addBodyParameter("userID", (String) SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("paytype",paytype);
        params.addBodyParameter("total_money",total_price);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("rechargePay"+result);
                JSONObject jsonObject=null;
                try {
                    jsonObject=new JSONObject(result);
                    if (jsonObject.getInt("code")!=200){
                        AppUtil.myToast(jsonObject.getString("message"));
                    }else {
                        // For WeChat, the server's data fields are copied into a PayReq, with the
                        // timestamp turned into a string and the fixed package value, then handed
                        // to wxapi; the outcome arrives later through MyReceiver and onResume.
                        if (paytype.equals("2")){
                            RP=mGson.fromJson(result,new TypeToken<RechargePay>(){}.getType());
                            PayReq req = new PayReq();
                            req.appId=RP.getData().getAppid();
                            req.partnerId = RP.getData().getPartnerid();
                            req.prepayId = RP.getData().getPrepayid();
                            req.packageValue = "Sign=WXPay";
                            req.nonceStr = RP.getData().getNoncestr();
                            req.timeStamp = RP.getData().getTimestamp()+"";
                            req.sign = RP.getData().getSign();
                            wxapi.sendReq(req);
                        }else if(paytype.equals("1")){
                            // For Alipay, the data field is the order string that PayTask consumes
                            // unchanged.
                            APM=mGson.fromJson(result,new TypeToken<AliPayModle>(){}.getType());
                            AliPay(APM.getData());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("rechargePay"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("rechargePay结束了");
            }
        });
    }
    /**
     * Same request-and-launch sequence as rechargePay, but it also sends order_id so the server
     * charges the existing gift or flyer order.
     */
    private void giftSendPay(String paytype,String totle_price,String order_id){
        RequestParams params=new RequestParams("https://www.app-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","giftSendPay");
        params.addBodyParameter("userID", (String) SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("paytype",paytype);
        params.addBodyParameter("total_money",totle_price);
        params.addBodyParameter("order_id",order_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("giftSendPay"+result);
                JSONObject jsonObject=null;
                try {
                    jsonObject=new JSONObject(result);
                    if (jsonObject.getInt("code")!=200){
                        AppUtil.myToast(jsonObject.getString("message"));
                    }else {
                        if (paytype.equals("2")){
                            RP=mGson.fromJson(result,new TypeToken<RechargePay>(){}.getType());
                            PayReq req = new PayReq();
                            req.appId=RP.getData().getAppid();
                            req.partnerId = RP.getData().getPartnerid();
                            req.prepayId = RP.getData().getPrepayid();
                            req.packageValue = "Sign=WXPay";
                            req.nonceStr = RP.getData().getNoncestr();
                            req.timeStamp = RP.getData().getTimestamp()+"";
                            req.sign = RP.getData().getSign();
                            wxapi.sendReq(req);
                        }else if(paytype.equals("1")){
                            APM=mGson.fromJson(result,new TypeToken<AliPayModle>(){}.getType());
                            AliPay(APM.getData());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("giftSendPay"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("giftSendPay结束了");
            }
        });
    }
    /**
     * Wallet payment needs no external SDK step, so a 200 response goes straight to orderSuccess2
     * for the same order.
     */
    private void userBuy(String pay_price,String order_id){
        RequestParams params=new RequestParams("https://www.app-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","userBuy");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("pay_type","1");
        params.addBodyParameter("pay_price",pay_price);
        params.addBodyParameter("order_id",order_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userBuy"+result);
                JSONObject jsonObject=null;
                try {
                    jsonObject=new JSONObject(result);
                    if (jsonObject.getInt("code")!=200){
                        AppUtil.myToast(jsonObject.getString("message"));
                    }else {
                        orderSuccess2(order_id);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userBuy"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("userBuy结束了");
            }
        });
    }
    /**
     * Tells the server the order is complete. On code 200, gift and flyer flows close this screen
     * and open GiftSucceedActivity, while a recharge just closes; finish only schedules the close,
     * so startActivity still runs from this activity.
     */
    private void orderSuccess2(String order_id){
        RequestParams params=new RequestParams("https://www.app-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","orderSuccess2");
        params.addBodyParameter("order_id",order_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("orderSuccess2"+result);
                JSONObject jsonObject=null;
                try {
                    jsonObject=new JSONObject(result);
                    if (jsonObject.getInt("code")!=200){
                        AppUtil.myToast(jsonObject.getString("message"));
                    }else {
                        if (isgive ||ismark){
                            RlPayActivity.this.finish();
                            startActivity(new Intent(mActivity,GiftSucceedActivity.class).putExtra("ismark",ismark));
                        }else if (isrecharge){
                            RlPayActivity.this.finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("orderSuccess2"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("userBuy结束了");
            }
        });
    }

    /**
     * payV2 blocks until the user leaves the Alipay screen, so it runs on a new thread and returns
     * its result map to the main thread through mHandler.
     */
    private void AliPay(String orderInfo){
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                Map<String,String> result = alipay.payV2(orderInfo,true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created during field initialisation on the UI thread, so handleMessage runs on the main
     * looper where toasts and the next request can be started.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SDK_PAY_FLAG:{
                    PayResult payResult=new PayResult((Map<String,String>)msg.obj);

                    payResult.getResult();

                    String resultStatus=payResult.getResultStatus();
                    // Only result status "9000" is treated as success and confirms the order; any
                    // other status shows a failure toast and leaves the order unconfirmed.
                    if (TextUtils.equals(resultStatus,"9000")){
                        LOG.E("支付回调支付成功"+payResult);
                        AppUtil.myToast("支付成功");
                        orderSuccess2(order_id);
                    }else {
                        LOG.E("支付回调支付失败"+payResult);
                        AppUtil.myToast("支付失败");
                    }
                }
                break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        LOG.E("myReceiver.getCode()"+myReceiver.getCode());
        if (myReceiver.getCode()==0){
            orderSuccess2(order_id);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initview so the receiver does not outlive the activity.
        mActivity.unregisterReceiver(myReceiver);
    }
}
