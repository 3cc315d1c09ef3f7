/*
 * Handles two password flows on one screen, chosen by the boolean "alter" extra. In the reset flow
 * (alter false) the user types a phone number, requests an SMS code and enters a new password
 * twice. The phone, code and password then go to the server action userUpdatePwd2, and on success
 * the app opens LoginActivity and closes this screen. In the change flow (alter true) the phone
 * comes from the "phone" extra and is locked. The code is checked against the one returned by the
 * SMS request, and only the new password and the stored user id go to userUpdateFindPwd. The
 * send-code control stays disabled during the request and a 60-second countdown, is re-enabled on
 * any failure, and has its timer cancelled in onDestroy.
 */
package com.example.birdnest.Activity.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.example.birdnest.Modle.GetSmsCode;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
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

@ContentView(R.layout.forget_activity)
public class ForgetActivity extends Activity implements View.OnClickListener {

    private Activity mActivity;
    private Gson mGson;

    @ViewInject(R.id.iv_forget_back)
    private ImageView iv_forget_back;
    @ViewInject(R.id.tv_forget_name)
    private TextView tv_forget_name;

    @ViewInject(R.id.ed_forget_phone)
    private EditText ed_forget_phone;
    @ViewInject(R.id.ed_forget_code)
    private EditText ed_forget_code;
    @ViewInject(R.id.ed_forget_password_one)
    private EditText ed_forget_password_one;
    @ViewInject(R.id.ed_forget_password_two)
    private EditText ed_forget_password_two;

    @ViewInject(R.id.button_forget)
    private Button button_forget;

    @ViewInject(R.id.tv_forget_send_code)
    private TextView tv_forget_send_code;

    /**
     * Set once in onCreate from the "alter" extra. It decides the screen title, whether the phone
     * field is locked, and which server action the confirm button calls.
     */
    private boolean alter=false;

    /**
     * Null until the first successful SMS request; onDestroy checks it before cancelling.
     */
    private CountDownTimer timer;
    private GetSmsCode GSC;
    /**
     * Empty until an SMS request succeeds, after which it holds the sms_code from the reply. The
     * change flow refuses every entry while it is empty.
     */
    private String code="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //利用xUtils注入所有控件
        x.view().inject(this);
        mActivity=this;
        mGson = new Gson();

        AppUtil.setNativeLightStatusBar(mActivity, true);
        // A caller that passes no "alter" extra gets the reset flow.
        alter = mActivity.getIntent().getBooleanExtra("alter",false);

        initivew();
    }

    private void initivew() {
        iv_forget_back.setOnClickListener( this);
        button_forget.setOnClickListener( this);
        tv_forget_send_code.setOnClickListener( this);

        if (alter){
            tv_forget_name.setText("修改密码");
            // Making the field non-focusable keeps the passed-in phone number from being edited in
            // the change flow.
            ed_forget_phone.setFocusable(false);//禁止输入
            ed_forget_phone.setFocusableInTouchMode(false);
            ed_forget_phone.setText(mActivity.getIntent().getStringExtra("phone"));
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.iv_forget_back:
                finish();
                break;

            case R.id.tv_forget_send_code:

                // Disabling the control before posting stops a second tap from sending another
                // request. Every failure path in the callback re-enables it.
                if (Utils.isPhone(ed_forget_phone.getText().toString())){
                    tv_forget_send_code.setEnabled(false);
                    getSMSCodeByPhone(ed_forget_phone.getText().toString());
                }else{
                    AppUtil.myToast("请输入正确的手机号码");
                }
                break;
            case R.id.button_forget:

                // Both new-password fields must match exactly before any request is made; two
                // empty fields also count as matching here.
                if (ed_forget_password_one.getText().toString().equals(ed_forget_password_two.getText().toString())){

                    // The change flow checks the code on the device against the stored value. The
                    // reset flow sends the typed code to the server along with the new password.
                    if (alter){
                        // 未获取验证码时不允许通过校验
                        if (!code.isEmpty() && ed_forget_code.getText().toString().equals(code)) {
                            userUpdateFindPwd(ed_forget_password_one.getText().toString());
                        }else{
                            AppUtil.myToast("验证码不正确");
                        }
                    }else {
                        userUpdatePwd2(ed_forget_phone.getText().toString(), ed_forget_code.getText().toString(),
                                ed_forget_password_one.getText().toString());
                    }

                }else{
                    AppUtil.myToast("两次密码输入不一致");
                }

                break;
        }
    }

    /**
     *  获取短信验证码
     */
    private void getSMSCodeByPhone(String phone) {

        RequestParams  params  =  new  RequestParams("https://www.app-service.example/App_VirtualGifts.ashx");

        params.addBodyParameter("actionname","getSMSCodeByPhone");
        params.addBodyParameter("phone",phone);
        params.addBodyParameter("code_type","4");

        x.http().post(params,new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getSMSCodeByPhone");

                try {
                    JSONObject object=new JSONObject(result);

                    // A missing or non-numeric "code" key throws JSONException, which lands in the
                    // catch below and re-enables the control.
                    if (object.getInt("code")==200){

                        GSC= mGson.fromJson(result, new TypeToken<GetSmsCode>(){}.getType());

                        // The countdown starts only on a 200 reply, and it keeps the control
                        // disabled until it finishes.
                        stratsendcode();
                        code=GSC.getObj().get(0).getSms_code();
                    }else {
                        // The server's own message is shown, and the control is freed at once so
                        // the user can retry without waiting.
                        AppUtil.myToast(object.getString("message"));
                        tv_forget_send_code.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparseable reply also frees the control, so the user can ask again.
                    tv_forget_send_code.setEnabled(true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getSMSCodeByPhone"+ex.getMessage());
                tv_forget_send_code.setEnabled(true);
                // Timeouts get their own message; every other transport error falls through to the
                // generic send-failure toast.
                if (ex instanceof SocketTimeoutException) {
                    LOG.E("getSMSCodeByPhone timeout: "+ ex.getMessage());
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
                LOG.E("getSMSCodeByPhone"+"结束了");
            }
        });
    }

    /**
     *   重置密码
     */
    private void userUpdatePwd2(String phone,String code,String password) {

        RequestParams  params  =  new  RequestParams("https://www.app-service.example/App_VirtualGifts.ashx");

        params.addBodyParameter("actionname","userUpdatePwd2");
        params.addBodyParameter("phone",phone);
        params.addBodyParameter("code",code);
        params.addBodyParameter("password",password);

        x.http().post(params,new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userUpdatePwd2"+result);

                try {
                    JSONObject object=new JSONObject(result);

                    if (object.getInt("code")==200){

                        AppUtil.myToast("修改成功");
                        // After a successful reset the app moves to the login screen and finishes
                        // this one, so Back does not return to the reset form.
                        startActivity(new Intent(mActivity,LoginActivity.class));
                        finish();
                    }else {
                        AppUtil.myToast(object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userUpdatePwd2"+ex.getMessage());
                AppUtil.myToast("网络异常，请稍后再试");

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("userUpdatePwd2"+"结束了");
            }
        });
    }


    /**
     *  修改密码
     */
    private void userUpdateFindPwd(String new_pwd) {

        RequestParams  params  =  new  RequestParams("https://www.app-service.example/App_VirtualGifts.ashx");

        params.addBodyParameter("actionname","userUpdateFindPwd");
        // The user id comes from the "id" preference and is sent as an empty string when none is
        // stored; the cast is needed because the preference getter's result is cast to String
        // here.
        params.addBodyParameter("u_id",(String)SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("new_pwd",new_pwd);

        x.http().post(params,new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userUpdateFindPwd"+result);

                try {
                    JSONObject object=new JSONObject(result);

                    if (object.getInt("code")==200){
                        AppUtil.myToast("修改成功");
                        // A successful change just closes the screen and returns to whichever
                        // screen started it.
                        finish();
                    }else {
                        AppUtil.myToast(object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userUpdateFindPwd"+ex.getMessage());
                AppUtil.myToast("网络异常，请稍后再试");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("userUpdateFindPwd"+"结束了");
            }
        });
    }


    private void stratsendcode() {

        // Runs for 60000 ms with a tick every 1000 ms. Integer division drops the fraction, so
        // 59500 ms remaining shows "59S重新发送".
        timer=new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                tv_forget_send_code.setText(millisUntilFinished/1000+"S重新发送");
                // Re-disabling on each tick keeps the control locked for the whole countdown.
                tv_forget_send_code.setEnabled(false);
            }

            @Override
            public void onFinish() {

                tv_forget_send_code.setText("发送验证码");
                // Only when the full minute has passed does the label reset and the control accept
                // taps again.
                tv_forget_send_code.setEnabled(true);
            }
        };
        timer.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the countdown from updating the label after the activity is destroyed;
        // the check skips the call when no code was ever sent.
        if (ObjectUtils.isNotEmpty(timer)){
            timer.cancel();
        }
    }
}
