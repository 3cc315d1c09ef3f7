/*
 * Runs a large withdrawal to an Alipay account. On start it loads the configured minimum and
 * maximum from getConfig and the saved Alipay binding from getZhifubao. The binding sets isBind,
 * which picks one of two submit paths. When bound, the screen submits at once with the stored
 * account values. When not bound, the user types a name and account and requests an SMS code that
 * is checked on the device, then a confirmation dialog leads to bindZfb, which binds and then
 * submits. Every request is an async xUtils POST to one endpoint, with "actionname" choosing the
 * operation. Each response gives its result in a JSON "code": 200 means success, and any other
 * value is shown to the user as a "message" toast.
 */
package com.example.birdnest.Activity.Wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import com.blankj.utilcode.util.SpanUtils;
import com.example.birdnest.Modle.BindInfo;
import com.example.birdnest.Modle.GetSmsCode;
import com.example.birdnest.Modle.GetUserOpenid;
import com.example.birdnest.Modle.LargeWithdrawal;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.deposit_large_amountactivity)
public class DepositLargeAmountActivity extends Activity implements View.OnClickListener {
    private Activity mActivity;
    private Gson mGson;
    @ViewInject(R.id.iv_deposit_back)
    private ImageView iv_deposit_back;
    @ViewInject(R.id.tv_withdrawal_tips)
    private TextView tv_withdrawal_tips;
    @ViewInject(R.id.tv_bind_prompt)
    private TextView tv_bind_prompt;
    @ViewInject(R.id.tv_deposit_all)
    private TextView tv_deposit_all;
    @ViewInject(R.id.rl_deposit_to_ali)
    private RelativeLayout rl_deposit_to_ali;
    @ViewInject(R.id.rl_deposit_to_wechat)
    private RelativeLayout rl_deposit_to_wechat;
    @ViewInject(R.id.button_apply_deposit)
    private Button button_apply_deposit;
    @ViewInject(R.id.rl_ali)
    private RelativeLayout rl_ali;
    @ViewInject(R.id.view_deposit_to_ali)
    private View view_deposit_to_ali;
    @ViewInject(R.id.rl_sms_verification)
    private RelativeLayout rl_sms_verification;
    @ViewInject(R.id.tv_unbundle)
    private TextView tv_unbundle;
    @ViewInject(R.id.tv_send_code)
    private TextView tv_send_code;
    @ViewInject(R.id.ed_deposit_price)
    private EditText ed_deposit_price;
    @ViewInject(R.id.ed_deposit_ali_name)
    private EditText ed_deposit_ali_name;
    @ViewInject(R.id.ed_deposit_ali_code)
    private EditText ed_deposit_ali_code;
    @ViewInject(R.id.ed_sms_code)
    private EditText ed_sms_code;
    /**
     * This is the balance string from the "yue" intent extra. The "withdraw all" button parses it
     * as a double.
     */
    private String yue = "";
    private CountDownTimer timer;
    /**
     * "1" is the only value this screen ever assigns. It is passed on to showFreezeTwo and then to
     * bindZfb.
     */
    private String paytype = "1";
    private GetUserOpenid userOpenid;
    /**
     * This is the maximum large withdrawal from getConfig. It stays 0 until that response arrives,
     * so "withdraw all" before then fills in 0.0.
     */
    private double tipricelarge = 0;
    private double tipricelargemin = 0;
    /**
     * realityAccount and realityName hold the raw binding values from getZhifubao. The edit fields
     * show the "Show" variants instead, and only the bound submit path reads these two fields.
     */
    private String realityAccount = "";
    private String realityName = "";
    /**
     * getAlipayBindingInformation sets this and unBindZfb clears it. The apply button reads it to
     * choose between a direct submit and the SMS-plus-bind flow.
     */
    private boolean isBind = false;
    /**
     * This is the SMS code returned by getSMSCodeByPhone, which the apply button compares to the
     * typed code. It stays empty until a code has been sent.
     */
    private String code = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        yue = mActivity.getIntent().getStringExtra("yue");
        initview();
    }


    private void initview() {
        iv_deposit_back.setOnClickListener(this);
        tv_deposit_all.setOnClickListener(this);
        rl_ali.setOnClickListener(this);
        tv_unbundle.setOnClickListener(this);
        tv_send_code.setOnClickListener(this);
        button_apply_deposit.setOnClickListener(this);
        rl_deposit_to_ali.setVisibility(View.VISIBLE);
        paytype = "1";
        // Both requests start together and finish in any order. They touch different fields, so
        // the order of their callbacks does not matter.
        getMaximumWithdrawal();

        getAlipayBindingInformation();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_deposit_back:
                finish();
                break;
            case R.id.rl_ali:
                rl_deposit_to_ali.setVisibility(View.VISIBLE);
                paytype = "1";
                break;
            case R.id.tv_deposit_all:
                // This fills in the smaller of the balance and the maximum. For example, a balance
                // of "8000" with a maximum of 5000 sets "5000.0" (String.valueOf of a double),
                // while a balance of "3000" sets "3000" as it stands.
                if (Double.parseDouble(yue) > tipricelarge) {
                    ed_deposit_price.setText(String.valueOf(tipricelarge));
                } else {
                    ed_deposit_price.setText(yue);
                }
                break;
            case R.id.button_apply_deposit:
                // In the unbound path the checks run in this order: name, account, SMS code
                // present, SMS code matches. The first failure shows a toast and returns before
                // any request is sent.
                if (!isBind) {
                    if (TextUtils.isEmpty(ed_deposit_ali_name.getText().toString())) {
                        AppUtil.myToast("请输入收款人姓名");
                        return;
                    }
                    if (TextUtils.isEmpty(ed_deposit_ali_code.getText().toString())) {
                        AppUtil.myToast("请输入转入账号");
                        return;
                    }
                    if (TextUtils.isEmpty(ed_sms_code.getText().toString())) {
                        AppUtil.myToast("请输入短信验证码");
                        return;
                    }
                    // This compares the typed text with the code saved by sendVerificationCode. An
                    // empty input has already been rejected above, so the empty initial value
                    // cannot match by accident.
                    if (!code.equals(ed_sms_code.getText().toString())) {
                        AppUtil.myToast("验证码不正确，请重新输入");
                        return;
                    }

                    showFreezeTwo(ed_sms_code.getText().toString(), ed_deposit_ali_name.getText().toString(),
                            ed_deposit_ali_code.getText().toString(), paytype, ed_deposit_price.getText().toString());
                } else {
                    // The bound path skips the SMS step and the dialog. It sends the stored raw
                    // values from getAlipayBindingInformation in place of the text shown in the
                    // locked fields.
                    userWithdrawal2(ed_deposit_price.getText().toString(), realityAccount, paytype, realityName);
                }


                break;
            case R.id.tv_unbundle:
                unBindZfb();
                break;
            case R.id.tv_send_code:
                // The button is disabled before the request so repeat taps cannot send several
                // codes. A failure re-enables it, and so does the end of the countdown.
                tv_send_code.setEnabled(false);
                sendVerificationCode();
                break;

        }
    }

    /**
     * Deletes the Alipay binding for the user id stored in preferences. On a 200 response it
     * returns the screen to the unbound state: it shows the SMS row, hides the unbind link, clears
     * the inputs and the stored raw values, makes the fields editable again and shows the bind
     * prompt.
     */
    private void unBindZfb() {
        RequestParams params = new RequestParams("https://www.wallet-service.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "deleteZhifubao");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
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
     * Loads the large withdrawal limits from getConfig and shows them in the tip text. The server
     * sends the limits as strings, which are parsed as doubles. For example, "100" and "50000" go
     * into the string resource as "100.0" and "50000.0", minimum first.
     */
    private void getMaximumWithdrawal() {
        RequestParams params = new RequestParams("https://www.wallet-service.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getConfig");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("大额提现 getConfig" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        LargeWithdrawal list = mGson.fromJson(result, new TypeToken<LargeWithdrawal>() {
                        }.getType());
                        // If the obj list is empty, both limits keep their earlier values, which
                        // are 0 on first load.
                        if (!CollectionUtils.isEmpty(list.getObj())) {
                            tipricelarge = Double.parseDouble(list.getObj().get(0).getTipricelarge());
                            tipricelargemin = Double.parseDouble(list.getObj().get(0).getTipricelargemin());
                            String tip = getString(R.string.prompt_for_large_withdrawal, tipricelargemin + "", tipricelarge + "");
                            tv_withdrawal_tips.setText(tip);

                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userWithdrawal2" + ex.getMessage());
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
     * Submits the withdrawal request with the amount, name and account, plus the user id from
     * preferences. On 200 it shows a toast and closes the screen. Other codes show the server
     * message. A response that cannot be parsed, or a network error, tells the user to check the
     * large withdrawal records, because the request may still have been processed.
     */
    private void userWithdrawal2(String u_price, String name, String paytype, String zhanghu) {
        RequestParams params = new RequestParams("https://www.wallet-service.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "userWithdrawalLarge");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("u_price", u_price);
        params.addBodyParameter("u_name", name);
        params.addBodyParameter("zhanghu", zhanghu);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userWithdrawalLarge" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        AppUtil.myToast("提交成功，请到大额提现记录中查看");
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtil.myToast("提交结果未知，请到大额提现记录中查看");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userWithdrawal2" + ex.getMessage());
                AppUtil.myToast("提交结果未知，请到大额提现记录中查看");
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
     * On each ACTION_DOWN it hides the soft keyboard before normal dispatch. AppUtil.hideKeyboard
     * uses the focused view and the touch point to decide. Returning the super result means
     * touches still reach their views as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 点击空白区域隐藏键盘
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获取当前得到焦点的View
            View v = getCurrentFocus();
            // 调用方法判断是否需要隐藏键盘
            AppUtil.hideKeyboard(ev, v, mActivity);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Shows a confirmation dialog with the typed name and account before binding. Confirm
     * dismisses the dialog and passes all five arguments on to bindZfb. Cancel only dismisses. A
     * touch outside the dialog cannot close it.
     */
    private void showFreezeTwo(String code, String zhanghuname, String zhanghu, String paytype, String price) {
        View structureDialog = LayoutInflater.from(mActivity).inflate(R.layout.bing_zfb_dialog, null);
        final Dialog mAlertDialog = new AlertDialog.Builder(mActivity)
                .setView(structureDialog)
                .create();
        //姓名
        TextView tv_receivingName = structureDialog.findViewById(R.id.tv_receivingName);
        //账号
        TextView tv_receivingAccount = structureDialog.findViewById(R.id.tv_receivingAccount);
        TextView tv_bind_zfb_confirm = structureDialog.findViewById(R.id.tv_bind_zfb_confirm);
        TextView tv_bind_zfb_cancel = structureDialog.findViewById(R.id.tv_bind_zfb_cancel);

        // SpanUtils applies setForegroundColor to the span appended just before it, so only the
        // name or account text turns red, not the label.
        SpanUtils.with(tv_receivingName)
                .append("收款人姓名:")
                .append("\t\t\t\t")
                .append(zhanghuname)
                .setForegroundColor(getColor(android.R.color.holo_red_light))
                .create();
        SpanUtils.with(tv_receivingAccount)
                .append("转入账号:")
                .append("\t\t\t\t")
                .append(zhanghu)
                .setForegroundColor(getColor(android.R.color.holo_red_light))
                .create();


        tv_bind_zfb_cancel.setOnClickListener(v -> {
            mAlertDialog.dismiss();
        });
        tv_bind_zfb_confirm.setOnClickListener(v -> {
            mAlertDialog.dismiss();
            bindZfb(code, zhanghuname, zhanghu, paytype, price);
        });
        mAlertDialog.setCanceledOnTouchOutside(false);
        // The dialog window gets a transparent background so the inflated layout's own background
        // shows instead of the default window frame.
        mAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mAlertDialog.show();

    }

    /**
     * Binds the Alipay account with the SMS code. On a 200 response it clears the SMS field,
     * submits the withdrawal, reloads the binding (which moves the screen to the bound state) and
     * hides the bind prompt. Other codes show the server message, and nothing is submitted.
     */
    private void bindZfb(String code_, String name, String zhanghu_, String paytype_, String price) {
        RequestParams params = new RequestParams("https://www.wallet-service.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "bindZhifubao");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("code", code_);
        params.addBodyParameter("u_name", name);
        params.addBodyParameter("u_zhanghu", zhanghu_);
        LogUtil.d("bindZfb");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("bindZfb" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        ed_sms_code.setText("");
                        // The amount, name and account are read again from the edit fields, not
                        // taken from the method arguments. They match what the dialog showed
                        // unless the user edited them while the request was running.
                        userWithdrawal2(ed_deposit_price.getText().toString(), ed_deposit_ali_name.getText().toString(), paytype_,
                                ed_deposit_ali_code.getText().toString());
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
     * Loads the saved binding and uses the first entry of obj. A non-empty display name means the
     * account is bound: the SMS row is hidden, the unbind link is shown and both fields are
     * locked. Otherwise the SMS row is shown and isBind becomes false. A non-200 code or an empty
     * list leaves the current binding state as it is.
     */
    private void getAlipayBindingInformation() {
        RequestParams params = new RequestParams("https://www.wallet-service.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getZhifubao");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getAlipayBindingInformation" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        BindInfo list = mGson.fromJson(result, new TypeToken<BindInfo>() {
                        }.getType());
                        if (!CollectionUtils.isEmpty(list.getObj())) {
                            // The "Show" values go into the visible fields. The raw values are
                            // kept in realityAccount and realityName for the bound submit path.
                            ed_deposit_ali_name.setText(list.getObj().get(0).getUNameShow());
                            ed_deposit_ali_code.setText(list.getObj().get(0).getUZhanghuShow());
                            realityAccount = list.getObj().get(0).getUName();
                            realityName = list.getObj().get(0).getUZhanghu();

                            if (!TextUtils.isEmpty(list.getObj().get(0).getUNameShow())) {
                                rl_sms_verification.setVisibility(View.GONE);
                                tv_unbundle.setVisibility(View.VISIBLE);
                                ed_deposit_ali_code.setEnabled(false);
                                ed_deposit_ali_name.setEnabled(false);
                                isBind = true;
                            } else {
                                rl_sms_verification.setVisibility(View.VISIBLE);
                                tv_unbundle.setVisibility(View.GONE);
                                isBind = false;

                            }


                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getConfig" + ex.getMessage());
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
     * Asks the server to send an SMS code to the phone number saved in preferences, with code_type
     * 12. On 200 it starts the countdown and stores the returned code for the apply check. On a
     * non-200 code, a parse failure or a network error it re-enables the send button so the user
     * can try again.
     */
    private void sendVerificationCode() {
        String phone = (String) SharedPreferencesUtils.get("phone", "");
        RequestParams params = new RequestParams("https://www.wallet-service.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getSMSCodeByPhone");
        params.addBodyParameter("code_type", 12);
        params.addBodyParameter("phone", phone);
        x.http().post(params, new Callback.CommonCallback<String>() {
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
                        GetSmsCode res = mGson.fromJson(result, new TypeToken<GetSmsCode>() {
                        }.getType());
                        // The countdown starts before the code is stored. Both steps run on the
                        // callback thread, so a tap cannot land between them.
                        stratsendcode();
                        DepositLargeAmountActivity.this.code = res.getObj().get(0).getSms_code();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    tv_send_code.setEnabled(true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getConfig" + ex.getMessage());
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
     * Starts a 60-second countdown that ticks once a second. For example, with 45000 ms left the
     * button reads "45S重新发送" and stays disabled. When the countdown ends, the label is restored
     * and the button is enabled again.
     */
    private void stratsendcode() {
        timer = new CountDownTimer(60 * 1000, 1000) { //构造CountDownTimer对象
            @Override //参数依次为总时长，隔多少时间更新一次

            public void onTick(long millisUntilFinished) {
                tv_send_code.setText((millisUntilFinished / 1000) + "S" + "重新发送");
                tv_send_code.setEnabled(false);
            }

            @Override //计时完毕时触发
            public void onFinish() {
                tv_send_code.setText("发送验证码");
                tv_send_code.setEnabled(true);
            }
        };
        timer.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled so no tick or finish callback touches the text view after the
        // activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
