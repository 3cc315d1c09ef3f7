/*
 * Runs the withdrawal screen, where the user enters an amount and an Alipay receiving account.
 * Every request posts to one endpoint, with the action chosen by the actionname body parameter,
 * and each reply is parsed as JSON: code 200 means success, and any other code shows the server
 * message as a toast. On start the screen loads the daily cap and the saved binding, and the
 * binding reply sets isBind. A bound submit goes straight to the withdrawal request. An unbound
 * submit first needs a name, an account and an SMS code, then a confirmation dialog, then a bind
 * request whose success triggers the withdrawal.
 */
package com.example.birdnest.Activity.Wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.example.birdnest.Modle.BindInfo;
import com.example.birdnest.Modle.GetConfigModle;
import com.example.birdnest.Modle.GetSmsCode;
import com.example.birdnest.Modle.GetUserOpenid;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Constants;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.deposit_activity)
public class DepositActivity extends Activity implements View.OnClickListener{
    /**
     * Holds this same activity, so inner callbacks and utility calls can pass it without
     * qualifying this.
     */
    private Activity mActivity;
    @ViewInject(R.id.iv_deposit_back)
    private ImageView iv_deposit_back;//退出界面
    @ViewInject(R.id.tv_deposit_all)
    private TextView tv_deposit_all;//全部提现
    @ViewInject(R.id.rl_deposit_to_wechat)
    private RelativeLayout rl_deposit_to_wechat;//微信
    @ViewInject(R.id.rl_deposit_to_ali)
    private RelativeLayout rl_deposit_to_ali;//绑定支付宝
    @ViewInject(R.id.view_deposit_to_ali)
    private View view_deposit_to_ali;//选中支付宝
    @ViewInject(R.id.rl_ali)
    private RelativeLayout rl_ali;//支付宝提现
    @ViewInject(R.id.ed_deposit_ali_code)
    private EditText ed_deposit_ali_code;
    @ViewInject(R.id.ed_deposit_ali_name)
    private EditText ed_deposit_ali_name;
    @ViewInject(R.id.button_apply_deposit)
    private Button button_apply_deposit;//申请提现
    @ViewInject(R.id.ed_deposit_price)
    private EditText ed_deposit_price;
    /**
     * Balance handed in by the caller as the "yue" intent extra, kept as text and parsed only when
     * the withdraw-all text is tapped.
     */
    private String yue="";
    /**
     * Set only by the getUserOpenid reply.
     */
    private GetUserOpenid userOpenid;
    private Gson mGson;
    /**
     * Parsed getConfig reply; only the cap of its first obj entry is read.
     */
    private GetConfigModle configModel;
    /**
     * Sent as paytype with the withdrawal; "1" is the only value this screen ever assigns.
     */
    private String paytype="1";//1支付宝
    /**
     * Daily cap from getConfig. It stays 0.0 until that reply arrives, so until then every unbound
     * amount above 0.1 fails the cap check, and withdraw-all fills in "0.0" for any non-negative
     * balance.
     */
    Double tipricemax=0.0;
    @ViewInject(R.id.tv_send_code)
    private TextView tv_send_code;
    @ViewInject(R.id.ed_sms_code)
    private EditText ed_sms_code;
    /**
     * Countdown started after a code is sent, kept in a field so onDestroy can cancel it.
     */
    private CountDownTimer timer;
    @ViewInject(R.id.rl_sms_verification)
    private RelativeLayout rl_sms_verification;
    /**
     * SMS code taken from the send-code reply. The unbound submit path compares the typed code
     * with it; because empty input is rejected first, no typed value can match before a code has
     * arrived.
     */
    private String code="";
    @ViewInject(R.id.tv_unbundle)
    private TextView tv_unbundle;
    /**
     * Takes the getUName value from the binding reply and becomes the userName argument when a
     * bound user withdraws.
     */
    private String realityAccount ="";
    /**
     * Takes the getUZhanghu value from the binding reply and becomes the account argument when a
     * bound user withdraws.
     */
    private String realityName ="";
    @ViewInject(R.id.tv_bind_prompt)
    private TextView tv_bind_prompt;
    /**
     * Chooses the submit path in onClick. The binding reply sets it to true only when the display
     * name is non-empty, and unBindZfb sets it back to false.
     */
    private boolean isBind = false;
    /**
     * The views are injected first so initview can attach listeners, then the balance extra is
     * read and the config request is started. The binding request is started inside initview, so
     * the two requests run side by side and may finish in either order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity=this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity,true);
        Intent intent = mActivity.getIntent();
        yue=intent.getStringExtra("yue");
        initview();
        getConfig();
    }

    /**
     * Attaches this activity as the click listener, shows the Alipay selection, and starts the
     * binding lookup that later picks the bound or unbound layout.
     */
    private void initview() {
        iv_deposit_back.setOnClickListener(this);
        tv_deposit_all.setOnClickListener(this);
        rl_deposit_to_wechat.setOnClickListener(this);
        rl_ali.setOnClickListener(this);
        tv_send_code.setOnClickListener(this);
        tv_unbundle.setOnClickListener(this);
        button_apply_deposit.setOnClickListener(this);
        setbg();
        rl_deposit_to_ali.setVisibility(View.VISIBLE);
        paytype="1";
        getAlipayBindingInformation();
    }

    /**
     * One listener serves every clickable view, dispatched on the view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_deposit_back:
                mActivity.finish();
                break;
            case R.id.tv_deposit_all:
                // Fills in the smaller of balance and cap. For example, balance "50" with cap 20.0
                // gives "20.0", while balance "8.5" gives "8.5". When the two are equal, the cap
                // branch wins and its double text is shown.
                if (Double.parseDouble(yue)>=tipricemax) {
                    ed_deposit_price.setText(tipricemax+"");
                }else{
                    ed_deposit_price.setText(yue);
                }
                break;
            case R.id.rl_ali:
                // Tapping the Alipay row again only re-shows the indicator and resets paytype to
                // "1".
                setbg();
                rl_deposit_to_ali.setVisibility(View.VISIBLE);
                paytype="1";
                break;
            case R.id.button_apply_deposit :
                // An empty amount stops here for both paths, before any binding check.
                String price = ed_deposit_price.getText().toString();
                if (TextUtils.isEmpty(price)){
                    AppUtil.myToast("请输入提款金额");
                }else{
                    // Unbound users must give a name, an account and the matching SMS code, and
                    // pass the amount limits, before the confirm dialog opens. Bound users send
                    // the stored account values directly.
                    if (!isBind) {
                        if (TextUtils.isEmpty(ed_deposit_ali_name.getText().toString())){
                            AppUtil.myToast("请输入收款人姓名");
                            return;
                        }
                        if (TextUtils.isEmpty(ed_deposit_ali_code.getText().toString())){
                            AppUtil.myToast("请输入转入账号");
                            return;
                        }
                        //未绑定支付宝的话,需要填写验证码
                        if (TextUtils.isEmpty(ed_sms_code.getText().toString())) {
                            // Unbound users need a code because the bind request sends it along
                            // with the name and account.
                            AppUtil.myToast("请输入短信验证码");
                            return;
                        }
                        // Compares the input with the code stored from the send-code reply; a
                        // mismatch stops the submit before any network call.
                        if (!code.equals(ed_sms_code.getText().toString())) {
                            AppUtil.myToast("验证码不正确，请重新输入");
                            return;
                        }
                        double getprice = Double.parseDouble(price);
                        // Amounts of 0.1 or less stop here. For example, 0.1 is rejected and 0.11
                        // moves on to the cap check.
                        if(getprice<=0.1){
                            AppUtil.myToast("提现金额不能低于0.1元");
                            return;
                        }
                        // With a cap of 200.0, an amount of 200 passes and 200.01 is rejected.
                        if (getprice > tipricemax) {
                            AppUtil.myToast("提现金额不能超过" + tipricemax + "元");
                            return;
                        }
                        // Nothing is sent yet: binding and withdrawal start only if the user
                        // confirms in the dialog. The amount rides along as the extra argument.
                        showFreezeTwo(ed_sms_code.getText().toString(), ed_deposit_ali_name.getText().toString(), ed_deposit_ali_code.getText().toString(), paytype, price);
                    } else {
                        //已经绑定账号申请提现
                        userWithdrawal2(price, realityAccount, paytype, realityName);
                    }
                }
                break;
            case R.id.tv_send_code:
                //获取验证码
                tv_send_code.setEnabled(false);
                // The button is disabled just before this call so repeated taps cannot request
                // several codes. The callbacks re-enable it on failure, and the countdown keeps it
                // off after a success.
                sendVerificationCode();
                break;
            // Unbinding also moves the screen back to the unbound, code-verified submit path.
            case R.id.tv_unbundle:
                //解绑支付宝
                unBindZfb();
                break;
        }
    }
    //解绑支付宝账户
    private void unBindZfb() {
        // Posts deleteZhifubao for the stored user id. On code 200 it resets the screen to the
        // unbound layout: the SMS row is shown, unbind is hidden, the typed and stored account
        // values are cleared, the fields are unlocked and isBind is set to false. A network error
        // is only logged.
        RequestParams requestParams = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        requestParams.addBodyParameter("actionname", "deleteZhifubao");
        // The user id comes from SharedPreferences under "id", with an empty default; the cast
        // expects it to have been stored as a String.
        requestParams.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserOpenid" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        rl_sms_verification.setVisibility(View.VISIBLE);
                        tv_unbundle.setVisibility(View.GONE);
                        isBind = false;
                        ed_deposit_ali_name.setText("");
                        ed_deposit_ali_code.setText("");
                        ed_sms_code.setText("");
                        realityAccount = "";
                        realityName = "";
                        ed_deposit_ali_code.setEnabled(true);
                        ed_deposit_ali_name.setEnabled(true);
                        tv_bind_prompt.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserOpenid错误" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

                LOG.E("getUserOpenid结束了");

            }
        });
    }
    /**
     * 绑定支付宝账号，成功后申请提现
     * @param smsCode ：验证码
     * @param userName ：用户姓名
     * @param account ：转入账号
     * @param payType ：支付类型（1.支付宝）
     * @param extra :未使用
     */
    private void bindZfb(String smsCode, String userName, String account, String payType, String extra) {

        // Posts bindZhifubao with the user id, SMS code, name and account. payType is passed on to
        // the withdrawal and not sent here. On code 200 it clears the code field, sends the
        // withdrawal, then re-fetches the binding so the screen switches to the bound layout.
        RequestParams requestParams = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        requestParams.addBodyParameter("actionname", "bindZhifubao");
        requestParams.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        requestParams.addBodyParameter("code",smsCode);
        requestParams.addBodyParameter("u_name",userName);
        requestParams.addBodyParameter("u_zhanghu",account);
        LogUtil.d("bindZfb");
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("bindZfb" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        //绑定成功，需要申请提现
                        ed_sms_code.setText("");
                        // The amount, name and account are read from the fields at this moment
                        // rather than taken from the arguments, in the userWithdrawal2 order of
                        // price, name, type, account.
                        userWithdrawal2(ed_deposit_price.getText().toString(), ed_deposit_ali_name.getText().toString(),
                                payType, ed_deposit_ali_code.getText().toString());
                        // Sent right after the withdrawal request without waiting for it, so the
                        // two replies arrive independently.
                        getAlipayBindingInformation();
                        tv_bind_prompt.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserOpenid错误" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

                LOG.E("getUserOpenid结束了");

            }
        });

    }
    /**
     * 检查支付宝绑定，参数均未使用
     */
    private void checkZfb(String smsCode,String userName, String account, String payType, String price) {

        // Posts checkZhifubao for the stored user id. Its only visible effect is a toast when the
        // reply code is not 200; a success changes nothing on screen.
        RequestParams requestParams = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        requestParams.addBodyParameter("actionname", "checkZhifubao");
        requestParams.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("checkZhifubao" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserOpenid错误" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

                LOG.E("getUserOpenid结束了");

            }
        });

    }

    /**
     * Builds a WeChat SDK authorization request with the snsapi_userinfo scope and sends it
     * through the shared API object in Constants. Nothing in this class handles the reply.
     */
    public void wake(){
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        Constants.wx_api.sendReq(req);
    }

    /**
     * Posts getUserOpenid. On code 200 the reply is parsed with Gson. An empty openid hides the
     * Alipay section; any other value shows it, saves the openid to SharedPreferences and re-shows
     * the selection indicator.
     */
    private void getUserOpenid() {
        RequestParams requestParams = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        requestParams.addBodyParameter("actionname","getUserOpenid");
        requestParams.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id",""));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserOpenid"+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        userOpenid = mGson.fromJson(result, new TypeToken<GetUserOpenid>() {
                        }.getType());
                        if (userOpenid.getOpenid().equals("")){
                            rl_deposit_to_ali.setVisibility(View.GONE);
                        }else{
                            rl_deposit_to_ali.setVisibility(View.VISIBLE);
                            SharedPreferencesUtils.put("openid",userOpenid.getOpenid());
                            setbg();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserOpenid错误"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

                LOG.E("getUserOpenid结束了");

            }
        });
    }

    /**
     * 申请提现
     * @param price 价格
     * @param userName 用户姓名
     * @param payType 支付类型（1.支付宝）
     * @param account 转入账号
     */
    private void userWithdrawal2(String price, String userName, String payType, String account) {
        // Posts the withdrawal for the stored user id with the amount, name, type and account as
        // given. Both a success and a server-side refusal end in a toast.
        RequestParams requestParams = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        requestParams.addBodyParameter("actionname","userWithdrawal2");
        requestParams.addBodyParameter("u_id",(String)SharedPreferencesUtils.get("id",""));
        requestParams.addBodyParameter("u_price",price);
        requestParams.addBodyParameter("u_name",userName);
        requestParams.addBodyParameter("paytype",payType);
        requestParams.addBodyParameter("zhanghu",account);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userWithdrawal2"+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        AppUtil.myToast("申请提现成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unreadable reply gives the same result-unknown toast as a network error,
                    // pointing the user to the withdrawal records instead of confirming success or
                    // failure.
                    AppUtil.myToast("提现申请结果未知，请稍后查看提现记录");
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userWithdrawal2"+ex.getMessage());
                // After a transport error the request may or may not have reached the server, so
                // the user is told the result is unknown.
                AppUtil.myToast("提现申请结果未知，请稍后查看提现记录");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

                LOG.E("userWithdrawal2结束了");

            }
        });
    }

    /**
     * Posts deleteOpenid for the stored user id and hides the Alipay section on code 200.
     */
    private void deleteOpenid(){
        RequestParams requestParams = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        requestParams.addBodyParameter("actionname","deleteOpenid");
        requestParams.addBodyParameter("u_id",(String)SharedPreferencesUtils.get("id",""));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("deleteOpenid"+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        rl_deposit_to_ali.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("deleteOpenid错误"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

                LOG.E("deleteOpenid结束了");

            }
        });
    }

    /**
     * Sends no user id. On code 200 the cap is read from the first obj entry and written into the
     * amount hint; for example, a cap of 200 shows as 200.0 because tipricemax is a Double.
     */
    private void getConfig(){
        RequestParams requestParams = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        requestParams.addBodyParameter("actionname","getConfig");
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getConfig"+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        configModel = mGson.fromJson(result, new TypeToken<GetConfigModle>() {
                        }.getType());
                        tipricemax=Double.valueOf(configModel.getObj().get(0).getTipricemax());
                        ed_deposit_price.setHint("单日最多提现"+tipricemax+"元");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getConfig"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

                LOG.E("getConfig结束了");

            }
        });
    }

    /**
     * 获取绑定支付宝信息
     */
    private void getAlipayBindingInformation(){
        // Runs on start and again after a successful bind. An empty obj list leaves the screen
        // unchanged, so it keeps its default unbound state. Otherwise the display values from the
        // first entry go into the fields, and the other two values are kept for submitting.
        RequestParams requestParams = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        requestParams.addBodyParameter("actionname","getZhifubao");
        requestParams.addBodyParameter("u_id",(String)SharedPreferencesUtils.get("id",""));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getAlipayBindingInformation"+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        BindInfo bindInfo = mGson.fromJson(result, new TypeToken<BindInfo>() {
                        }.getType());
                        if (!CollectionUtils.isEmpty(bindInfo.getObj())) {
                            ed_deposit_ali_name.setText(bindInfo.getObj().get(0).getUNameShow());
                            ed_deposit_ali_code.setText(bindInfo.getObj().get(0).getUZhanghuShow());
                            realityAccount = bindInfo.getObj().get(0).getUName();
                            realityName = bindInfo.getObj().get(0).getUZhanghu();
                            // Bound or unbound is decided by the display name alone. An entry with
                            // an empty display name is treated as unbound even though its values
                            // have already been copied into the fields and stored.
                            if (!TextUtils.isEmpty(bindInfo.getObj().get(0).getUNameShow())) {
                                rl_sms_verification.setVisibility(View.GONE);
                                tv_unbundle.setVisibility(View.VISIBLE);
                                ed_deposit_ali_code.setEnabled(false);
                                ed_deposit_ali_name.setEnabled(false);
                                isBind = true;
                                tv_bind_prompt.setVisibility(View.GONE);
                            }else{
                                rl_sms_verification.setVisibility(View.VISIBLE);
                                tv_unbundle.setVisibility(View.GONE);
                                isBind=false;
                                tv_bind_prompt.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getConfig"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

                LOG.E("getConfig结束了");

            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendVerificationCode() {
        // Reads the phone number from SharedPreferences, with an empty default, and posts
        // getSMSCodeByPhone with code_type 12. A success starts the countdown and keeps the
        // returned code for the submit check. Every failure path re-enables the send button so the
        // user can try again.
        String phone = (String) SharedPreferencesUtils.get("phone",
                "");
        RequestParams requestParams = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        requestParams.addBodyParameter("actionname","getSMSCodeByPhone");
        requestParams.addBodyParameter("code_type",12);
        requestParams.addBodyParameter("phone",phone);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getConfig");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                        tv_send_code.setEnabled(true);
                    } else {
                        GetSmsCode getSmsCode = mGson.fromJson(result, new TypeToken<GetSmsCode>() {
                        }.getType());
                        // Started only after the server reports success, so a refused or failed
                        // send leaves the button usable instead of locked for a minute.
                        stratsendcode();
                        // Only the first obj entry's sms_code is kept, and a later send overwrites
                        // it, so only the newest code matches.
                        DepositActivity.this.code = getSmsCode.getObj().get(0).getSms_code();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    tv_send_code.setEnabled(true);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getConfig"+ex.getMessage());
                tv_send_code.setEnabled(true);
                AppUtil.myToast("验证码发送失败，请稍后再试");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

                LOG.E("getConfig结束了");

            }
        });


    }

    /**
     * Shows only the Alipay selection indicator. It is called on start, on tapping the Alipay row,
     * and after an openid is found.
     */
    private void setbg() {
        view_deposit_to_ali.setVisibility(View.VISIBLE);
    }
    /**
     * 点击输入框外部隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acting only on ACTION_DOWN hides the keyboard once per tap rather than on every move.
        // super is always called, so the tap still reaches the view that was touched.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            AppUtil.hideKeyboard(ev, getCurrentFocus(), mActivity);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Runs for 60000 ms with 1000 ms ticks. Each tick shows the whole seconds left (for example,
     * 45300 ms shows 45) and keeps the button disabled. onFinish restores the label and enables
     * the button. Each call replaces the timer field, which onDestroy cancels.
     */
    private void stratsendcode() {
        //倒计时初始化
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_send_code.setText((millisUntilFinished / 1000)+"S重新发送");
                tv_send_code.setEnabled(false);
            }
            @Override
            public void onFinish() {
                tv_send_code.setText("发送验证码");
                tv_send_code.setEnabled(true);
            }
        }.start();
    }
    /**
     * 确认绑定支付宝账号的弹窗
     */
    private void showFreezeTwo(String smsCode, String userName, String account, String payType, String extra) {
        // Inflates the confirm layout and writes the name and account after their labels with
        // SpanUtils, which colours the last appended piece, the value, in red. Cancel only closes
        // the dialog. Confirm closes it and then calls bindZfb with the same arguments.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.bing_zfb_dialog, null);
        final Dialog freezedialog = new AlertDialog.Builder(mActivity)
                .setView(view)
                .create();

        TextView receivingName = view.findViewById(R.id.tv_receivingName);
        TextView receivingAccount = view.findViewById(R.id.tv_receivingAccount);
        TextView bindConfirm = view.findViewById(R.id.tv_bind_zfb_confirm);
        TextView bindCancel = view.findViewById(R.id.tv_bind_zfb_cancel);

        //设置颜色
        SpanUtils.with(receivingName)
                .append("收款人姓名:").append("\t\t\t\t").append(userName).setForegroundColor(getColor(android.R.color.holo_red_light))
                .create();

        SpanUtils.with(receivingAccount)
                .append("转入账号:").append("\t\t\t\t").append(account).setForegroundColor(getColor(android.R.color.holo_red_light))
                .create();

        bindCancel.setOnClickListener(v -> {
            freezedialog.dismiss();
        });

        bindConfirm.setOnClickListener(v -> {
            //绑定支付宝账号
            freezedialog.dismiss();
            bindZfb(smsCode, userName, account, payType, extra);
        });

        //点击外部不关闭
        freezedialog.setCanceledOnTouchOutside(false);
        //设置Dialog背景透明
        freezedialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        freezedialog.show();


    }

    /**
     * Cancels the countdown so its ticks stop writing to the send-code text once the screen is
     * gone. The ObjectUtils check skips this when no code was ever sent and the timer is still
     * null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ObjectUtils.isNotEmpty(timer)){timer.cancel();}
    }
}
