/*
 * Second step of changing the account's bound phone number: the user types a new number and an SMS
 * code, and the number is rebound on the server for the stored user id. Typing a well-formed
 * number triggers checkIsRegister. It disables the send-code button if the server rejects the
 * number, and re-enables it otherwise unless a countdown is running. Sending a code calls
 * getSMSCodeByPhone, which keeps the returned code and starts a 60-second CountDownTimer. The
 * timer field is non-null only while that countdown runs, and checkIsRegister and onDestroy rely
 * on this. The confirm button checks the typed code against the stored one before calling
 * userChangePhone, which saves the new number in SharedPreferences and closes the screen on
 * success.
 */
package com.example.birdnest.Activity.Setting;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.Modle.GetSmsCode;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.example.birdnest.Utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.change_next_activity)
public class ChangeNextActivity extends Activity implements View.OnClickListener{

    @ViewInject(R.id.iv_change_next_back)
    private ImageView iv_change_next_back;
    @ViewInject(R.id.tv_change_next_send_code)
    private TextView tv_change_next_send_code;
    @ViewInject(R.id.button_change)
    private Button button_change;
    @ViewInject(R.id.ed_change_next_phone)
    private EditText ed_change_next_phone;
    @ViewInject(R.id.ed_change_next_code)
    private EditText ed_change_next_code;
    private Activity mActivity;
    private Gson mGson;
    /**
     * Last parsed SMS-code response.
     */
    private GetSmsCode GSC;
    /**
     * Non-null only while the resend countdown runs; set to null in onFinish and in onDestroy.
     */
    private CountDownTimer timer;
    /**
     * Code taken from the last successful send; it stays empty until a send succeeds.
     */
    private String code = "";
    /**
     * Read from the launching intent's "phone" extra; it is null when the extra is absent.
     */
    private String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        //沉浸式状态栏白底黑字
        AppUtil.setNativeLightStatusBar(mActivity,true);
        phone = mActivity.getIntent().getStringExtra("phone");
        initview();
    }

    private void initview() {
        iv_change_next_back.setOnClickListener(this);
        tv_change_next_send_code.setOnClickListener(this);
        button_change.setOnClickListener(this);
        // The confirm button is usable only while the code field has text; its background drawable
        // switches to match.
        ed_change_next_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length()>0){
                    button_change.setEnabled(true);
                    button_change.setBackgroundResource(R.drawable.tv_bule_bg);
                }else{
                    button_change.setEnabled(false);
                    button_change.setBackgroundResource(R.drawable.button_bule_bg);
                }
            }
        });
        ed_change_next_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only text that passes Utils.isPhone is checked with the server; each such edit
                // sends its own check.
                if (Utils.isPhone(s.toString())) {
                    checkIsRegister(s.toString());
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_change_next_back:
                finish();
                break;
            case R.id.tv_change_next_send_code:
                // Disabled at once so repeated taps don't send several codes; every failure path
                // in getSMSCodeByPhone re-enables it.
                tv_change_next_send_code.setEnabled(false);
                getSMSCodeByPhone(ed_change_next_phone.getText().toString());
                break;
            case R.id.button_change:
                // The typed code must equal the one the server returned; before any send, code is
                // "", so any non-empty input is refused.
                if (ed_change_next_code.getText().toString().equals(code)) {
                    userChangePhone(ed_change_next_phone.getText().toString(),ed_change_next_code.getText().toString());
                }else {
                    AppUtil.myToast("验证码不正确");
                }
                break;
        }
    }

    //获取短信验证码
    private void getSMSCodeByPhone(String phone){
        RequestParams params = new RequestParams("https://www.sample-host.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","getSMSCodeByPhone");
        params.addBodyParameter("phone",phone);
        params.addBodyParameter("code_type","9");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getSMSCodeByPhone"+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 200){
                        GSC = mGson.fromJson(result,new TypeToken<GetSmsCode>(){}.getType());
                        // The countdown starts before the code is read, so the button stays locked
                        // for 60 seconds once the server has answered 200.
                        stratsendcode();
                        // Uses the first entry of the response's obj list as the code to compare
                        // against.
                        code = GSC.getObj().get(0).getSms_code();
                    }else {
                        AppUtil.myToast(jsonObject.getString("message"));
                        tv_change_next_send_code.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    tv_change_next_send_code.setEnabled(true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getSMSCodeByPhone"+ex.getMessage());
                tv_change_next_send_code.setEnabled(true);
                AppUtil.myToast("验证码发送失败，请稍后再试");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getSMSCodeByPhone结束了");
            }
        });
    }

    //用户换绑接口
    private void userChangePhone(String new_phone,String code){
        RequestParams params = new RequestParams("https://www.sample-host.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","userChangePhone");
        // The user id comes from SharedPreferences key "id", with "" as the default.
        params.addBodyParameter("u_id",(String)SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("new_phone",new_phone);
        params.addBodyParameter("code",code);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userChangePhone"+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code")==200){
                        AppUtil.myToast("换绑成功");
                        // Stores the new number locally so later reads of "phone" get the rebound
                        // value.
                        SharedPreferencesUtils.put("phone",new_phone);
                        finish();
                    }else {
                        AppUtil.myToast(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userChangePhone"+ex.getMessage());
                AppUtil.myToast("网络异常，换绑失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("userChangePhone结束了");
            }
        });
    }

    //查看此手机号是否已经注册接口
    private void checkIsRegister(String phone){
        RequestParams params = new RequestParams("https://www.sample-host.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","checkIsRegister");
        params.addBodyParameter("phone",phone);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("checkIsRegister"+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any code other than 200 is shown as "number already registered": red text
                    // and a disabled button, so no code can be sent to it.
                    if (jsonObject.getInt("code")!=200){
                        AppUtil.myToast(jsonObject.getString("message"));
                        tv_change_next_send_code.setText("手机号已注册");
                        tv_change_next_send_code.setTextColor(Color.parseColor("#D24F4F"));
                        tv_change_next_send_code.setEnabled(false);
                    }else if (timer == null) {
                        tv_change_next_send_code.setText("发送验证码");
                        tv_change_next_send_code.setTextColor(Color.parseColor("#FF83CDD2"));
                        tv_change_next_send_code.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("checkIsRegister"+ex.getMessage());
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

    //获取验证码上传持续时间
    private void stratsendcode(){
        // Runs for 60000 ms with a tick every 1000 ms; the label shows whole seconds left, e.g.
        // 59500 ms shows as 59.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_change_next_send_code.setText(millisUntilFinished/1000 + "S重新发送");
                tv_change_next_send_code.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // Cleared so a later checkIsRegister success may restore the button again.
                timer = null;
                tv_change_next_send_code.setText("发送验证码");
                tv_change_next_send_code.setEnabled(true);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so no tick updates the views after the activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
}
