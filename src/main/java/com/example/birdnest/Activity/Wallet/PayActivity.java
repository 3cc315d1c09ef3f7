/*
 * Runs one payment screen that the launching intent switches into a mode through boolean extras:
 * recharge, gift, flyer, or one of three Rl purchases. Each mode posts a request to a single
 * server endpoint, and the body's "actionname" tells the server which operation it is. The
 * selected method in paytype decides what happens with a code-200 reply. An Alipay order string
 * goes to the SDK on a worker thread, and the result comes back through mHandler. WeChat
 * parameters become a PayReq sent through wxapi. A wallet payment has no third-party step.
 * Completion then runs the same per-mode actions from the handler, from onResume when the
 * receiver's getCode() is 0, or straight from the wallet reply, using the shared order_id and
 * out_trade_no fields.
 */
package com.example.birdnest.Activity.Wallet;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.birdnest.Activity.Gift.AudioGiftActivity;
import com.example.birdnest.Activity.Gift.GiftSucceedActivity;
import com.example.birdnest.Activity.Gift.GiveGiftActivity;
import com.example.birdnest.Activity.Gift.ImgGiftActivity;
import com.example.birdnest.Activity.Gift.MarketActivity;
import com.example.birdnest.Activity.Gift.MarketGiveActivity;
import com.example.birdnest.Activity.Gift.RlsbRldbActivity;
import com.example.birdnest.Activity.Gift.SelectGiveGiftActivity;
import com.example.birdnest.Activity.Gift.TextGifiActivity;
import com.example.birdnest.Activity.Gift.VedioGiftActivity;
import com.example.birdnest.Activity.My.PersonFaceActivity;
import com.example.birdnest.Fragment.Edu;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Describe:支付页面
 */
@ContentView(R.layout.pay_activity)
public class PayActivity extends Activity implements View.OnClickListener {
    /**
     * xUtils fills these views when onCreate calls x.view().inject(this), so they are null until
     * then and initview must run after the injection.
     */
    @ViewInject(R.id.iv_pay_back)
    private ImageView iv_pay_back;

    @ViewInject(R.id.rl_wechat_pay)
    private RelativeLayout rl_wechat_pay;

    @ViewInject(R.id.rl_ali_pay)
    private RelativeLayout rl_ali_pay;


    @ViewInject(R.id.rl_wallet_pay)
    private RelativeLayout rl_wallet_pay;


    /**
     * The three checkboxes act as one radio group: each check listener unchecks the other two, and
     * the row clicks in onClick do the same.
     */
    @ViewInject(R.id.pay_wechat_cb)
    private CheckBox pay_wechat_cb;

    @ViewInject(R.id.pay_ali_cb)
    private CheckBox pay_ali_cb;

    @ViewInject(R.id.pay_wallet_cb)
    private CheckBox pay_wallet_cb;

    /**
     * Filled asynchronously by userBalance with the first balance entry of the reply.
     */
    @ViewInject(R.id.tv_wallet_price)
    private TextView tv_wallet_price;

    @ViewInject(R.id.button_pay)
    private Button button_pay;



    @ViewInject(R.id.tv_pay_title)
    private TextView tv_pay_title;

    @ViewInject(R.id.tv_pay_explain)
    private TextView tv_pay_explain;

    @ViewInject(R.id.tv_pay_price)
    private TextView tv_pay_price;
    /**
     * Made visible only in the give, mark and Rlsbxr modes, where it shows the intent's view_price
     * text.
     */
    @ViewInject(R.id.tv_price_details)
    private TextView tv_price_details;

    /**
     * Parses server replies into RechargePay for WeChat, AliPayModle for Alipay and UserBalance
     * for the wallet balance.
     */
    private Gson mGson;
    private Activity mActivity;

    /**
     * Mode flags read from the intent in onCreate. onClick tests isrecharge first, then isRlbh,
     * isRldb and isRlsbxr, and any other case takes the gift/flyer path. If several flags are
     * true, the earliest in that order decides the request, while initview applies every set flag
     * in turn, so later blocks overwrite the title and price text.
     */
    private boolean isrecharge = false;
    private boolean isgive = false;
    /**
     * "1" selects Alipay, "2" WeChat and "3" the wallet, as the branches in the request callbacks
     * show. The default "1" means the Alipay path is taken if the user never changes the
     * selection.
     */
    private String paytype ="1";
    /**
     * Passed to the server as the intent's text, unparsed, and also shown as-is in tv_pay_price.
     */
    private String price ="";

    /**
     * Set from the intent in give, mark and Rlbh modes and overwritten by the rechargePay reply.
     * orderSuccess2 later confirms this id once payment completes.
     */
    private String order_id ="";
    private String view_price ="";
    private boolean ismark = false;

    private boolean isRlbh = false;
    private boolean isRldb = false;
    private boolean isRlsbxr = false;
    /**
     * Shown before each of the three Rl requests and dismissed in their onFinished callbacks, so
     * the screen stays blocked until a reply or error arrives.
     */
    ProgressDialog dia = null;

    /**
     * Hold the most recently parsed reply of each kind; each new request overwrites them.
     */
    private UserBalance UB;
    private RechargePay RP;

    private AliPayModle APM;

    /**
     * Created and registered once in onCreate so that every later sendReq goes through a
     * registered API instance.
     */
    private IWXAPI wxapi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson=  new Gson();
        AppUtil.setNativeLightStatusBar(mActivity,true);
        // Only extras set to true change behaviour; a missing extra defaults to false, and with no
        // flags set the screen uses the gift path.
        isrecharge=  mActivity.getIntent().getBooleanExtra("isrecharge",false);

        isgive=  mActivity.getIntent().getBooleanExtra("isgive",false);
        ismark=  mActivity.getIntent().getBooleanExtra("ismark",false);

        isRlbh=  mActivity.getIntent().getBooleanExtra("isRlbh",false);
        isRldb=  mActivity.getIntent().getBooleanExtra("isRldb",false);
        isRlsbxr =  mActivity.getIntent().getBooleanExtra("isRlsbxr",false);

        wxapi = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID", true);
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
        dia = new ProgressDialog(mActivity);
        // A stored user id is needed for the wallet. Without one, the balance is never fetched and
        // the wallet row is hidden. The balance request is asynchronous, so its callback runs
        // after initview has already applied the mode settings.
        if (!((String) SharedPreferencesUtils.get("id", "")).isEmpty()) {
            userBalance();
        } else {
            rl_wallet_pay.setVisibility(View.GONE);
        }
        initview();
    }

    /**
     * Wires click handlers, applies the per-mode title, price and row visibility, installs the
     * radio-group checkbox listeners and registers myReceiver, which onResume reads and onDestroy
     * unregisters.
     */
    private void initview() {
        iv_pay_back.setOnClickListener(this);
        rl_wechat_pay.setOnClickListener(this);
        rl_ali_pay.setOnClickListener(this);
        rl_wallet_pay.setOnClickListener(this);
        button_pay.setOnClickListener(this);
        //充值
        if (isrecharge) {
            rl_wallet_pay.setVisibility(View.GONE);
            price = mActivity.getIntent().getStringExtra("price");
            tv_pay_price.setText(price);
            tv_pay_title.setText("充值");
            pay_wechat_cb.setOnClickListener(null);
            rl_wechat_pay.setOnClickListener(null);
            pay_wechat_cb.setEnabled(false);
        }
        //礼物
        if(isgive){
            tv_pay_title.setText("赠送祝福");
            price = mActivity.getIntent().getStringExtra("price");
            order_id = mActivity.getIntent().getStringExtra("order_id");
            tv_price_details.setVisibility(View.VISIBLE);
            view_price = mActivity.getIntent().getStringExtra("view_price");
            tv_price_details.setText(view_price);
            tv_pay_price.setText(price);
            pay_wechat_cb.setEnabled(false);
            pay_wechat_cb.setOnClickListener(null);
            rl_wechat_pay.setOnClickListener(null);
        }

        // Flyer mode sets up the same way as gift mode, with a different title; orderSuccess2
        // later passes ismark on to GiftSucceedActivity.
        if(ismark){
            tv_pay_title.setText("投放传单");
            price = mActivity.getIntent().getStringExtra("price");
            order_id = mActivity.getIntent().getStringExtra("order_id");
            tv_price_details.setVisibility(View.VISIBLE);
            view_price = mActivity.getIntent().getStringExtra("view_price");
            tv_price_details.setText(view_price);
            tv_pay_price.setText(price);
            pay_wechat_cb.setEnabled(false);
            pay_wechat_cb.setOnClickListener(null);
            rl_wechat_pay.setOnClickListener(null);
            pay_wechat_cb.setEnabled(false);
        }

        // Rlbh leaves all payment rows as they are and is the only Rl mode that reads an order_id.
        if(isRlbh){
            title = mActivity.getIntent().getStringExtra("title");
            order_id = mActivity.getIntent().getStringExtra("order_id");
            price = mActivity.getIntent().getStringExtra("price");
            tv_pay_title.setText(title);
            tv_pay_price.setText(price);
        }
        // Rldb recomputes wallet visibility from the stored id, which can re-show a row the
        // recharge or gift block hid, and forces the WeChat row visible.
        if(isRldb){
            title = mActivity.getIntent().getStringExtra("title");
            price = mActivity.getIntent().getStringExtra("price");
            tv_pay_title.setText(title);
            tv_pay_price.setText(price);
            if (SharedPreferencesUtils.get("id", "") == null || SharedPreferencesUtils.get("id", "").equals("")) {
                rl_wallet_pay.setVisibility(View.GONE);
            }else{
                rl_wallet_pay.setVisibility(View.VISIBLE);
            }
            rl_wechat_pay.setVisibility(View.VISIBLE);
        }
        // Rlsbxr reads no order_id; its request identifies the buyer only by u_id and paytype.
        if(isRlsbxr){
            title = mActivity.getIntent().getStringExtra("title");
            price = mActivity.getIntent().getStringExtra("price");
            view_price = mActivity.getIntent().getStringExtra("view_price");
            tv_price_details.setVisibility(View.VISIBLE);
            tv_pay_title.setText(title);
            tv_pay_price.setText(price);
            tv_price_details.setText(view_price);
        }


        // In give, mark and recharge modes this listener does nothing, so paytype cannot become
        // "2" there. Unchecking the other boxes fires their listeners with b false, which do
        // nothing, and setChecked(true) on an already checked box fires no change, so the calls do
        // not recurse.
        pay_wechat_cb.setOnCheckedChangeListener(((compoundButton, b) -> {
            if(!isgive&&!ismark&&!isrecharge){
            if (b ) {
                paytype="2";
                pay_wechat_cb.setChecked(true);
                pay_ali_cb.setChecked(false);
                pay_wallet_cb.setChecked(false);
            }
            }

        }));

        // Selecting Alipay sets paytype "1" in every mode.
        pay_ali_cb.setOnCheckedChangeListener(((compoundButton, b) -> {
            if (b) {
                paytype="1";
                pay_wechat_cb.setChecked(false);
                pay_ali_cb.setChecked(true);
                pay_wallet_cb.setChecked(false);
            }
        }));

        // Selecting the wallet sets paytype "3". The wallet row may be hidden, but this listener
        // itself has no mode check.
        pay_wallet_cb.setOnCheckedChangeListener(((compoundButton, b) -> {
            if (b) {
                paytype="3";
                pay_wechat_cb.setChecked(false);
                pay_ali_cb.setChecked(false);
                pay_wallet_cb.setChecked(true);
            }
        }));
        // The receiver is created and registered here and unregistered in onDestroy. onResume
        // reads its getCode() to decide whether an external payment has finished. On API 26 and
        // above it is registered with RECEIVER_NOT_EXPORTED, so it is not offered to broadcasts
        // from other apps.
        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.nangch.broadcasereceiver.MYRECEIVER");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mActivity.registerReceiver(myReceiver, intentFilter,Context.RECEIVER_NOT_EXPORTED);
        }else {
            mActivity.registerReceiver(myReceiver,  intentFilter);
        }
    }

    /**
     * The WeChat row has no case here, so WeChat can be chosen only through its checkbox listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_pay_back:
                finish();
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

            // Recharge goes straight to rechargePay. The Rl modes show the blocking dialog first.
            // Every other mode picks between the gift request for Alipay or WeChat and the wallet
            // purchase.
            case R.id.button_pay:
                if(isrecharge){
                    rechargePay(paytype,price);
                }else{
                if(isRlbh){
                    dia.setMessage("正在加载");
                    dia.setCanceledOnTouchOutside(false);
                    dia.show();
                    doRlhbPay();
                }else if (isRldb){
                    dia.setMessage("正在加载");
                    dia.setCanceledOnTouchOutside(false);
                    dia.show();
                    doRldbPay();
                }else if (isRlsbxr){
                    dia.setMessage("正在加载");
                    dia.setCanceledOnTouchOutside(false);
                    dia.show();
                    doRlsbxrPay();
                } else {
                    // "1" and "2" both create an external-payment order through giftSendPay, while
                    // "3" buys from the wallet through userBuy. Any other value sends nothing.
                    switch (paytype){
                        case "1":
                            giftSendPay(paytype,price,order_id);
                            break;
                        case "2":
                            giftSendPay(paytype,price,order_id);
                            break;
                        case "3":
                            userBuy(price,order_id);
                            break;
                    }
                }

                }
                break;
            default:
                break;
        }

    }

    /**
     * Posts payRLDiscern with the user id and the current paytype, then on code 200 starts Alipay
     * or WeChat. For any other paytype it refreshes PersonFaceActivity and closes at once, because
     * no third-party step follows.
     */
    private void doRlsbxrPay() {
        RequestParams requestParams = new RequestParams("https://www.paydemo.example/App_VirtualGifts.ashx");
        requestParams.addBodyParameter("actionname", "payRLDiscern");
        requestParams.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        requestParams.addBodyParameter("paytype",paytype);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                LOG.E("getUserInfo" + s);
                try {
                    JSONObject json = new JSONObject(s);
                    int code = json.getInt("code");
                    if(code==200){
                        if (paytype.equals("2")){
                             RP = mGson.fromJson(s, new TypeToken<RechargePay>() {
                            }.getType());
                            // Only Rldb mode reads out_trade_no back in onResume, so this value is
                            // not used by the Rlsbxr completion.
                            out_trade_no = RP.getData().getNoncestr();
                            //微信支付
                            PayReq req = new PayReq();
                            req.appId = RP.getData().getAppid();
                            req.partnerId = RP.getData().getPartnerid();
                            req.prepayId =RP.getData().getPrepayid();
                            req.packageValue = "Sign=WXPay";
                            req.nonceStr = RP.getData().getNoncestr();
                            req.timeStamp = RP.getData().getTimestamp() + "";
                            req.sign = RP.getData().getSign();
                            wxapi.sendReq(req);
                        } else if (paytype.equals("1")){
                             APM = mGson.fromJson(s, new TypeToken<AliPayModle>() {
                            }.getType());
                            AliPay(APM.getData());
                        }else{
                            // The static PersonFaceActivity reference is null when that screen is
                            // not alive, so the refresh is skipped but this screen still finishes.
                            if(PersonFaceActivity.personFaceActivity!=null){
                                PersonFaceActivity.personFaceActivity.reload();
                            }

                            mActivity.finish();
                        }
                    }else {
                        // A non-200 reply only shows the server's message. The dialog is still
                        // dismissed in onFinished, so the user can retry.
                        AppUtil.myToast(json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LOG.E("getUserInfo" + throwable.getMessage());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the dialog never stays open after the
                // request ends.
                LOG.E("getUserInfo" + "结束了");
                dia.dismiss();
            }
        });
    }



    /**
     * Posts payRLCompare and handles the reply like doRlsbxrPay. The WeChat branch also saves
     * obj[0].out_trade_no so that onResume can hand it to RlsbRldbActivity.doRldbCompare once
     * WeChat returns.
     */
    private void doRldbPay() {
        RequestParams requestParams = new RequestParams("https://www.paydemo.example/App_VirtualGifts.ashx");
        requestParams.addBodyParameter("actionname", "payRLCompare");
        requestParams.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        requestParams.addBodyParameter("paytype",paytype);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                LOG.E("getUserInfo" + s);
                try {
                    JSONObject json = new JSONObject(s);
                    int code = json.getInt("code");
                    if(code==200){
                        if (paytype.equals("2")){
                             RP = mGson.fromJson(s, new TypeToken<RechargePay>() {
                            }.getType());
                            out_trade_no = json.getJSONArray("obj").getJSONObject(0).getString("out_trade_no");
                            //微信支付
                            PayReq req = new PayReq();
                            req.appId = RP.getData().getAppid();
                            req.partnerId = RP.getData().getPartnerid();
                            req.prepayId =RP.getData().getPrepayid();
                            req.packageValue = "Sign=WXPay";
                            req.nonceStr = RP.getData().getNoncestr();
                            req.timeStamp = RP.getData().getTimestamp() + "";
                            req.sign = RP.getData().getSign();
                            wxapi.sendReq(req);
                        } else if (paytype.equals("1")){
                             APM = mGson.fromJson(s, new TypeToken<AliPayModle>() {
                            }.getType());
                            AliPay(APM.getData());
                        }else{
                            // For the wallet, the trade number comes from obj[0] of this reply and
                            // the comparison starts immediately. A missing "obj" throws
                            // JSONException, which skips the finish below.
                            if(RlsbRldbActivity.rlsbRldbActivity!=null){
                                JSONArray jsonArray = json.getJSONArray("obj");
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                RlsbRldbActivity.rlsbRldbActivity.doRldbCompare(jsonObject.getString("out_trade_no"));
                            }
                            dia.dismiss();
                            mActivity.finish();
                        }
                    }else {
                        AppUtil.myToast(json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LOG.E("getUserInfo" + throwable.getMessage());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                LOG.E("getUserInfo" + "结束了");
                dia.dismiss();
            }
        });
    }

    /**
     * Posts payChangeAge. On code 200 it starts Alipay or WeChat, or for the wallet it refreshes
     * the count on Edu.edu, when that fragment is alive, and closes.
     */
    private void doRlhbPay() {
        RequestParams requestParams = new RequestParams("https://www.paydemo.example/App_VirtualGifts.ashx");
        requestParams.addBodyParameter("actionname", "payChangeAge");
        requestParams.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        requestParams.addBodyParameter("paytype",paytype);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                LOG.E("getUserInfo" + s);
                try {
                    JSONObject json = new JSONObject(s);
                    int code = json.getInt("code");
                   if(code==200){
                       if (paytype.equals("2")){
                           RP = mGson.fromJson(s, new TypeToken<RechargePay>() {
                           }.getType());
                           //微信支付
                           PayReq req = new PayReq();
                           req.appId = RP.getData().getAppid();
                           req.partnerId = RP.getData().getPartnerid();
                           req.prepayId =RP.getData().getPrepayid();
                           req.packageValue = "Sign=WXPay";
                           req.nonceStr = RP.getData().getNoncestr();
                           req.timeStamp = RP.getData().getTimestamp() + "";
                           req.sign = RP.getData().getSign();
                           wxapi.sendReq(req);
                        } else if (paytype.equals("1")){
                            APM = mGson.fromJson(s, new TypeToken<AliPayModle>() {
                            }.getType());
                            AliPay(APM.getData());
                        }else{
                           if(Edu.edu!=null){
                               Edu.edu.getChangeAgeCount();
                           }
                             mActivity.finish();
                       }

                   }else {
                       AppUtil.myToast(json.getString("message"));
                   }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LOG.E("getUserInfo" + throwable.getMessage());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                LOG.E("getUserInfo" + "结束了");
                dia.dismiss();
            }
        });
    }

    /**
     * Fetches the stored user's balance and writes the first obj entry into tv_wallet_price. A
     * balance of 12.5 becomes "可用余额12.5元". A non-200 reply or a network error hides the wallet
     * row, so the wallet cannot be chosen without a known balance.
     */
    private void userBalance() {
        RequestParams requestParams = new RequestParams("https://www.paydemo.example/App_VirtualGifts.ashx");
        requestParams.addBodyParameter("actionname", "userBalance");
        requestParams.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                LOG.E("getUserInfo" + s);
                try {
                    JSONObject json = new JSONObject(s);
                    int code = json.getInt("code");
                    if (code == 200) {
                         UB = mGson.fromJson(s, new TypeToken<UserBalance>() {
                        }.getType());
                        tv_wallet_price.setText("可用余额" +UB.getObj().get(0).getUser_balance() + "元");
                    } else {
                        AppUtil.myToast(json.getString("message"));
                        rl_wallet_pay.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                rl_wallet_pay.setVisibility(View.GONE);
                LOG.E("getUserInfo" + throwable.getMessage());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                LOG.E("getUserInfo" + "结束了");
            }
        });
    }


    /**
     * Starts a recharge of total_money. The paytype parameter shadows the field but holds the same
     * value, because onClick passes the field. The user id is sent under "userID" rather than
     * "u_id".
     */
    private void rechargePay(String paytype,String  total_money) {
        RequestParams requestParams = new RequestParams("https://www.paydemo.example/App_VirtualGifts.ashx");
        requestParams.addBodyParameter("actionname", "rechargePay");
        requestParams.addBodyParameter("userID", (String) SharedPreferencesUtils.get("id", ""));
        requestParams.addBodyParameter("paytype", paytype);
        requestParams.addBodyParameter("total_money", total_money);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                LOG.E("rechargePay" + s);
                try {
                    JSONObject json = new JSONObject(s);
                    int code = json.getInt("code");
                    if (code == 200) {
                        order_id = json.optString("order_id"); // the recharge's order, which orderSuccess2 marks paid
                        // Only "2" and "1" are handled. The WeChat branch sends the PayReq, and
                        // completion is later detected by onResume, which calls orderSuccess2 with
                        // the order_id stored above.
                        if (paytype.equals("2")){
                            RP = mGson.fromJson(s, new TypeToken<RechargePay>() {
                            }.getType());

                            //微信支付
                            PayReq req = new PayReq();
                            req.appId = RP.getData().getAppid();
                            req.partnerId = RP.getData().getPartnerid();
                            req.prepayId =RP.getData().getPrepayid();
                            req.packageValue = "Sign=WXPay";
                            req.nonceStr = RP.getData().getNoncestr();
                            req.timeStamp = RP.getData().getTimestamp() + "";
                            req.sign = RP.getData().getSign();
                            wxapi.sendReq(req);
                        } else if (paytype.equals("1")){
                            APM = mGson.fromJson(s, new TypeToken<AliPayModle>() {
                            }.getType());
                            AliPay(APM.getData());
                        }
                    } else {
                        AppUtil.myToast(json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LOG.E("rechargePay" + throwable.getMessage());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                LOG.E("rechargePay" + "结束了");
            }
        });
    }
    /**
     * Creates the external-payment order for a gift or flyer, identified by the intent's order_id.
     * No dialog is shown, so repeated taps can send repeated requests.
     */
    private void giftSendPay(String paytype,String  total_money,String order_id) {
        RequestParams requestParams = new RequestParams("https://www.paydemo.example/App_VirtualGifts.ashx");
        requestParams.addBodyParameter("actionname", "giftSendPay");
        requestParams.addBodyParameter("userID", (String) SharedPreferencesUtils.get("id", ""));
        requestParams.addBodyParameter("paytype", paytype);
        requestParams.addBodyParameter("total_money", total_money);
        requestParams.addBodyParameter("order_id", order_id);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                LOG.E("giftSendPay" + s);
                try {
                    JSONObject json = new JSONObject(s);
                    int code = json.getInt("code");
                    // As in the other requests, a code-200 reply only starts the third-party
                    // payment. Marking the order paid happens later, through mHandler or onResume,
                    // by calling orderSuccess2.
                    if (code == 200) {
                        if (paytype.equals("2")){
                            RP = mGson.fromJson(s, new TypeToken<RechargePay>() {
                            }.getType());

                            //微信支付
                            PayReq req = new PayReq();
                            req.appId = RP.getData().getAppid();
                            req.partnerId = RP.getData().getPartnerid();

                            req.prepayId =RP.getData().getPrepayid();
                            req.packageValue = "Sign=WXPay";
                            req.nonceStr = RP.getData().getNoncestr();
                            req.timeStamp = RP.getData().getTimestamp() + "";
                            req.sign = RP.getData().getSign();
                            wxapi.sendReq(req);
                        } else if (paytype.equals("1")){
                            APM = mGson.fromJson(s, new TypeToken<AliPayModle>() {
                            }.getType());
                            AliPay(APM.getData());
                        }

                    } else {
                        AppUtil.myToast(json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LOG.E("giftSendPay" + throwable.getMessage());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                LOG.E("giftSendPay" + "结束了");
            }
        });
    }

    /**
     * Buys with the wallet balance, sending pay_type as the fixed "1" independent of the paytype
     * field. The purchase finishes only after two successful posts: this one, then orderSuccess2
     * with the same order_id.
     */
    private void userBuy(String  pay_price,String order_id) {
        RequestParams requestParams = new RequestParams("https://www.paydemo.example/App_VirtualGifts.ashx");
        requestParams.addBodyParameter("actionname", "userBuy");
        requestParams.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        requestParams.addBodyParameter("pay_type", "1");
        requestParams.addBodyParameter("pay_price", pay_price);
        requestParams.addBodyParameter("order_id", order_id);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s1) {
                LOG.E("userBuy" + s1);
                try {
                    JSONObject json = new JSONObject(s1);
                    int code = json.getInt("code");
                    if (code == 200) {
                        orderSuccess2(order_id);
                    } else {
                        AppUtil.myToast(json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LOG.E("userBuy" + throwable.getMessage());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                LOG.E("userBuy" + "结束了");
            }
        });
    }

    /**
     * Confirms the order with the server. In give or mark mode it closes this screen and every
     * gift or market screen whose static mActivity reference is still set, then opens
     * GiftSucceedActivity. In recharge mode it only closes this screen. With neither flag set, a
     * code-200 reply has no visible effect.
     */
    private void orderSuccess2(String order_id) {
        RequestParams requestParams = new RequestParams("https://www.paydemo.example/App_VirtualGifts.ashx");
        requestParams.addBodyParameter("actionname", "orderSuccess2");
        requestParams.addBodyParameter("order_id", order_id);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                LOG.E("orderSuccess2" + s);
                try {
                    JSONObject json = new JSONObject(s);
                    int code = json.getInt("code");
                    if (code == 200) {
                        if (isgive||ismark) {
                            // finish() only schedules the close, so the rest of this block still
                            // runs and startActivity below still launches from this context.
                            finish();
                            if (GiveGiftActivity.mActivity != null) {
                                GiveGiftActivity.mActivity.finish();
                            }
                            if (VedioGiftActivity.mActivity != null) {
                                VedioGiftActivity.mActivity.finish();
                            }
                            if (TextGifiActivity.mActivity != null) {
                                TextGifiActivity.mActivity.finish();
                            }
                            if (ImgGiftActivity.mActivity != null) {
                                ImgGiftActivity.mActivity.finish();
                            }
                            if (AudioGiftActivity.mActivity != null) {
                                AudioGiftActivity.mActivity.finish();
                            }
                            if (SelectGiveGiftActivity.mActivity != null) {
                                SelectGiveGiftActivity.mActivity.finish();
                            }
                            if(MarketGiveActivity.mActivity !=null) {
                                MarketGiveActivity.mActivity.finish();
                            }
                            if(MarketActivity.mActivity !=null) {
                                MarketActivity.mActivity.finish();
                            }
                            startActivity(new Intent(mActivity, GiftSucceedActivity.class).putExtra("ismark",ismark));
                        }else if(isrecharge){
                            finish();
                        }
                    } else {
                        AppUtil.myToast(json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LOG.E("orderSuccess2" + throwable.getMessage());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                LOG.E("userBuy" + "结束了");
            }
        });
    }

    /**
     * Tags the Alipay result message so handleMessage can recognise it.
     */
    private static final int SDK_PAY_FLAG = 1;
    private String title;
    /**
     * Written by the WeChat branches of doRldbPay and doRlsbxrPay; onResume reads it only in Rldb
     * mode.
     */
    public String out_trade_no = "";
    /**
     * Built during construction on the main thread, so handleMessage runs there and may touch
     * views and finish the activity. The payment thread in AliPay posts its result here.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map returned by payV2; the cast matches what AliPay puts in
                    // the message.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    //同步返回需要验证的信息
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        LOG.E("支付回调支付成功" + payResult);
                        AppUtil.myToast("支付成功");
                        // Each success branch runs the same per-mode completion as onResume and
                        // the wallet replies, so a mode added here needs the same handling there.
                        if (isRlbh) {
                            if (Edu.edu != null) {
                                Edu.edu.getChangeAgeCount();
                            }
                             mActivity.finish();
                        }else if(isRldb) {
                            try {
                                // Rldb reads the trade number from resultInfo at
                                // alipay_trade_app_pay_response.out_trade_no. If parsing fails,
                                // the comparison is skipped but the screen still closes.
                                JSONObject jsonObject = new JSONObject(resultInfo);
                                JSONObject jsonObject1 = jsonObject.getJSONObject("alipay_trade_app_pay_response");
                                String tradeNo = jsonObject1.getString("out_trade_no");
                                if (RlsbRldbActivity.rlsbRldbActivity != null) {
                                    RlsbRldbActivity.rlsbRldbActivity.doRldbCompare(tradeNo);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                             mActivity.finish();
                        } else if (isRlsbxr) {
                            if (PersonFaceActivity.personFaceActivity != null) {
                                PersonFaceActivity.personFaceActivity.reload();
                            }
                            mActivity.finish();
                        } else {
                          // Gift, flyer and recharge orders confirm through orderSuccess2 with the
                          // stored order_id.
                          orderSuccess2(order_id);
                        }
                    } else {
                        // Any other status is treated as failure. The screen stays open and
                        // paytype keeps its value, so the user can pay again.
                        LOG.E("支付回调支付失败" + payResult);
                        AppUtil.myToast("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 支付宝支付业务
     */
    private void AliPay(final String orderInfo) {

        // payV2 blocks until the Alipay flow ends, so it runs on a new thread, and its Map result
        // goes to mHandler tagged SDK_PAY_FLAG rather than touching views from this thread.
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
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
     * Created and registered in initview. onResume and onDestroy both dereference it, so initview
     * must have run first.
     */
    private MyReceiver myReceiver;
    /**
     * Runs on every return to the foreground, including the first display. Completion depends only
     * on getCode() being 0, and then the per-mode actions match the Alipay success branch in
     * mHandler. Rldb mode uses the out_trade_no saved by doRldbPay.
     */
    @Override
    public void onResume() {
        super.onResume();
        LOG.E( "myReceiver.getCode()" + myReceiver.getCode());
        if (myReceiver.getCode() == 0) {
            if(isRlbh){
                if(Edu.edu!=null){
                    Edu.edu.getChangeAgeCount();
                }
                mActivity.finish();
            } else if(isRldb){
                if(RlsbRldbActivity.rlsbRldbActivity!=null){
                    RlsbRldbActivity.rlsbRldbActivity.doRldbCompare(out_trade_no);
                }
                mActivity.finish();
            } else if (isRlsbxr) {
                if (PersonFaceActivity.personFaceActivity != null) {
                    PersonFaceActivity.personFaceActivity.reload();
                }
                mActivity.finish();
            } else {
                orderSuccess2(order_id);
            }
        }
    }

    /**
     * Pairs with the registration in initview; unregistering here stops the receiver from
     * outliving the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mActivity.unregisterReceiver(myReceiver);
    }
}
