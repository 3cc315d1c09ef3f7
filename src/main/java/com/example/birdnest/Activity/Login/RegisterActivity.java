/*
 * Runs the first step of phone registration. As the user types, a phone number that Utils.isPhone
 * accepts is checked with the server, and the send-code label is set from the reply. Tapping send
 * posts for an SMS code, stores the code with the phone it was sent to, and starts a 60-second
 * resend countdown. The register button is enabled only while both fields have text; pressing it
 * compares the typed code and phone with the stored pair and requires the agreement checkbox
 * before SettingPasswordActivity opens with the phone.
 */
package com.example.birdnest.Activity.Login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.Modle.GetSmsCode;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @类名称 RegisterActivity
 * @类描述 注册界面Activity
 */
@ContentView(R.layout.register_activity)
public class RegisterActivity extends Activity implements View.OnClickListener {
    private Gson             mGson;
    /**
     * Static reference to the most recently created instance, set in onCreate;
     * SettingPasswordActivity finishes it after a successful registration.
     */
    public static Activity mActivity;
    /**
     * SMS code from the server, empty until registerSMSCode succeeds; while empty the register
     * check cannot pass, because the button is only enabled when the code field has text.
     */
    private String           code     = "";
    /**
     * Phone the stored code was sent to; the register check requires the phone field to equal it,
     * so editing the number after sending makes the code fail.
     */
    private String           codePhone = "";
    /**
     * Kept in a field so onDestroy can cancel a running countdown.
     */
    private CountDownTimer   timer;
    private GetSmsCode       GSC;
    private String           userurl  = "http://cdn.nest-service.example/admin/xieyi.htm";

    @ViewInject(R.id.buttob_to_register)
    private Button           buttob_to_register;
    @ViewInject(R.id.ed_register_phone)
    private EditText         ed_register_phone;
    @ViewInject(R.id.iv_register_back)
    private ImageView        iv_register_back;
    @ViewInject(R.id.ed_register_code)
    private EditText         ed_register_code;
    @ViewInject(R.id.tv_register_send_code)
    private TextView         tv_register_send_code;
    @ViewInject(R.id.tv_register_user_agreement)
    private TextView         tv_register_user_agreement;
    @ViewInject(R.id.tv_register_privacy_agreement)
    private TextView         tv_register_privacy_agreement;
    @ViewInject(R.id.cb_register_agreement)
    private CheckBox         cb_register_agreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields; initview must run after this or the views it wires are
        // still null.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        initview();
    }

    private void initview() {
        iv_register_back.setOnClickListener(this);
        tv_register_send_code.setOnClickListener(this);
        buttob_to_register.setOnClickListener(this);
        tv_register_user_agreement.setOnClickListener(this);
        tv_register_privacy_agreement.setOnClickListener(this);
        ed_register_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Enabled with the tv_bule_bg background only when both fields have text; for
                // example, a typed phone with an empty code field leaves the button disabled.
                if (arg0.length() > 0 && ed_register_code.getText().length() > 0) {
                    buttob_to_register.setEnabled(true);
                    buttob_to_register.setBackgroundResource(R.drawable.tv_bule_bg);
                } else {
                    buttob_to_register.setEnabled(false);
                    buttob_to_register.setBackgroundResource(R.drawable.button_bule_bg);
                }
                //检查手机号是否已经存在
                if (Utils.isPhone(arg0.toString())) {
                    checkIsRegister(arg0.toString());
                }
            }
        });
        ed_register_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Mirrors the phone watcher so the button state follows whichever field changed
                // last.
                if (arg0.length() > 0 && ed_register_phone.getText().length() > 0) {
                    buttob_to_register.setEnabled(true);
                    buttob_to_register.setBackgroundResource(R.drawable.tv_bule_bg);
                } else {
                    buttob_to_register.setEnabled(false);
                    buttob_to_register.setBackgroundResource(R.drawable.button_bule_bg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        String phone = ed_register_phone.getText().toString();
        switch (v.getId()) {
            //点击了注册按键
            case R.id.buttob_to_register:
                // Both parts must match the pair saved by registerSMSCode; for example, a code
                // sent to one number stops working once the phone field is edited to another.
                if (code.equals(ed_register_code.getText().toString()) && phone.equals(codePhone)) {    //判断验证码是否正确
                    if (cb_register_agreement.isChecked()) {                //判断是否同意协议
                        //去设置密码界面
                        startActivity(new Intent(mActivity, SettingPasswordActivity.class).putExtra("phone", phone));
                    } else {
                        AppUtil.myToast("请认真阅读并勾选协议");
                    }
                } else {
                    AppUtil.myToast("验证码错误");
                }
                break;
            case R.id.iv_register_back:
                finish();
                break;
            case R.id.tv_register_send_code://点击了发送验证码
                // Checks run in order: format first, then Utils.checkPhone, which rejects the
                // number with the virtual-number message; only a number passing both sends a
                // request.
                if (!Utils.isPhone(phone)) {
                    AppUtil.myToast("请输入正确的手机号");
                    //验证发送验证码是否是虚拟手机号
                } else if (Utils.checkPhone(phone)) {
                    AppUtil.myToast("该手机号为虚拟手机号，不允许注册");
                } else {
                    // Disabled before the request so repeated taps cannot send again; the
                    // callbacks re-enable it on failure and the countdown keeps it off on success.
                    tv_register_send_code.setEnabled(false);
                    registerSMSCode(phone);
                }
                break;
            case R.id.tv_register_user_agreement://点击了查看用户协议
                startActivity(new Intent(mActivity, AgreementActivity1.class).putExtra("url", "https://www.nest-service.example/help/xieyiUser.html").putExtra("title", "用户协议"));
                break;
            case R.id.tv_register_privacy_agreement://点击了查看隐私协议
            startActivity(new Intent(mActivity, AgreementActivity1.class).putExtra("url", "https://www.nest-service.example/help/xieyiPri.html").putExtra("title", "隐私协议"));
                break;
        }
    }

    /**
     * 注册验证码
     *
     * @param username
     */
    private void registerSMSCode(String username) {
        // Posts actionname registerSMSCode with the phone; any reply code other than 200 shows the
        // server message and re-enables the send label.
        RequestParams requestParams = new RequestParams("https://www.nest-service.example/App_VirtualGifts.ashx");
        requestParams.addBodyParameter("actionname", "registerSMSCode");
        requestParams.addBodyParameter("phone", username);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // 响应中包含验证码，不写入日志
                LOG.E("registerSMSCode");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // This local code shadows the field; the field is written through
                    // RegisterActivity.this.code below.
                    int code = jsonObject.getInt("code");
                    if (code != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                        tv_register_send_code.setEnabled(true);
                    } else {
                        // Parses the whole reply into GetSmsCode; the first obj entry supplies the
                        // code, and the countdown starts before the code is stored.
                        GSC = mGson.fromJson(result, new TypeToken<GetSmsCode>() {
                        }.getType());
                        stratsendcode();
                        RegisterActivity.this.code = GSC.getObj().get(0).getSms_code();
                        // Saving the phone beside the code ties the code to that number for the
                        // register check.
                        codePhone = username;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed body re-enables the label so the user can retry.
                    tv_register_send_code.setEnabled(true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("registerSMSCode" + ex.getMessage());
                tv_register_send_code.setEnabled(true);
                // Timeouts get their own message; every other failure shows the generic
                // send-failure toast.
                if (ex instanceof SocketTimeoutException) {
                    LOG.E("getSMSCodeByPhone timeout: " + ex.getMessage());
                    AppUtil.myToast("请求超时，请稍后再试");
                } else {
                    AppUtil.myToast("验证码发送失败，请稍后再试");
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("registerSMSCode结束了");
            }
        });
    }

    /**
     * 检查手机号码是否已经存在
     *
     * @param username
     */
    private void checkIsRegister(String username) {
        // Posts actionname checkIsRegister for the phone; the reply only changes the send-code
        // label's text, colour and enabled state.
        RequestParams requestParams = new RequestParams("https://www.nest-service.example/App_VirtualGifts.ashx");
        requestParams.addBodyParameter("actionname", "checkIsRegister");
        requestParams.addBodyParameter("phone", username);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("checkIsRegister" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // Any code other than 200 is treated as an existing user: the label shows the
                    // user-exists text and is disabled so no code can be requested.
                    if (code != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                        tv_register_send_code.setText("用户已存在");
                        tv_register_send_code.setTextColor(Color.parseColor("#D24F4F"));
                        tv_register_send_code.setEnabled(false);
                    } else {
                        tv_register_send_code.setText("发送验证码");
                        tv_register_send_code.setTextColor(Color.parseColor("#FF83CDD2"));
                        // This can re-enable the label during a running countdown, but the next
                        // tick disables it again within a second.
                        tv_register_send_code.setEnabled(true);
                    }
                } catch (JSONException e) {
                    // Parse failures leave the label as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors are only logged, leaving the label unchanged.
                LOG.E("checkIsRegister" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("checkIsRegister结束了");
            }
        });
    }

    private void stratsendcode() {
        // Counts 60000 ms in 1000 ms ticks; the label shows whole seconds left, for example 45000
        // ms remaining gives 45S followed by the resend text.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_register_send_code.setText((millisUntilFinished / 1000) + "S重新发送");
                // Disabled on every tick so an enable from a checkIsRegister reply does not last.
                tv_register_send_code.setEnabled(false);
            }

            @Override
            public void onFinish() {
                tv_register_send_code.setText("发送验证码");
                tv_register_send_code.setEnabled(true);
            }
        };
        timer.start();
    }

    @Override
    protected void onDestroy() {
        // The timer is null when no code was ever sent.
        if (timer != null) {
            // Cancelling stops ticks that would keep updating the label after the screen is gone.
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN triggers the keyboard check, so it runs once per touch; the event is
        // always passed on so the touched view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            AppUtil.hideKeyboard(ev, v, mActivity);
        }
        return super.dispatchTouchEvent(ev);
    }
}
