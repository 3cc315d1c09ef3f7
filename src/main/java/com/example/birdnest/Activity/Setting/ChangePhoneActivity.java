/*
 * First step of changing the bound phone number: it checks by SMS code that the user holds the
 * current number, passed in the "phone" intent extra, before opening ChangeNextActivity. The
 * send-code button disables itself and calls getSMSCodeByPhone. That call keeps the returned code
 * and starts a 60-second countdown, and its failure paths re-enable the button. The next button,
 * usable only while the code field has text, checks the input against the stored code; on a match
 * it opens ChangeNextActivity and finishes this screen.
 */
package com.example.birdnest.Activity.Setting;

import android.app.Activity;
import android.content.Intent;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.change_phone_activity)
public class ChangePhoneActivity extends Activity implements View.OnClickListener{

    @ViewInject(R.id.iv_change_back)
    private ImageView iv_change_back;
    @ViewInject(R.id.tv_change_phone)
    private TextView tv_change_phone;
    @ViewInject(R.id.tv_change_send_code)
    private TextView tv_change_send_code;
    @ViewInject(R.id.ed_change_code)
    private EditText ed_change_code;
    @ViewInject(R.id.button_change_next)
    private Button button_change_next;
    private Activity mActivity;
    private Gson mGson;
    private GetSmsCode GSC;
    private CountDownTimer timer;
    /**
     * Current number from the intent extra; it is both displayed and used as the SMS target.
     */
    private String phone = "";
    /**
     * Code from the last successful send; it stays empty until then, so no input can match before
     * a code is sent.
     */
    private String code = "";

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
        iv_change_back.setOnClickListener(this);
        tv_change_send_code.setOnClickListener(this);
        button_change_next.setOnClickListener(this);
        tv_change_phone.setText(phone);
        // The next button is usable only while the code field has text, with its background
        // drawable switched to match.
        ed_change_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length()>0){
                    button_change_next.setEnabled(true);
                    button_change_next.setBackgroundResource(R.drawable.tv_bule_bg);
                }else{
                    button_change_next.setEnabled(false);
                    button_change_next.setBackgroundResource(R.drawable.button_bule_bg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_change_back:
                finish();
                break;
            case R.id.tv_change_send_code:
                // Disabled before the request so repeated taps don't send several codes; failures
                // re-enable it.
                tv_change_send_code.setEnabled(false);
                getSMSCodeByPhone(phone);
                break;
            case R.id.button_change_next:
                // Compares against the server-returned code; a mismatch only shows a toast and
                // keeps the user on this screen.
                if (ed_change_code.getText().toString().equals(code)) {
                    startActivity(new Intent(mActivity,ChangeNextActivity.class));
                    // Finishing removes this step, so going back from the next screen does not
                    // return here.
                    finish();
                }else {
                    AppUtil.myToast("验证码错误");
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
                        stratsendcode();
                        // Uses the first entry of the response's obj list as the expected code.
                        code = GSC.getObj().get(0).getSms_code();
                    }else {
                        AppUtil.myToast(jsonObject.getString("message"));
                        tv_change_send_code.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    tv_change_send_code.setEnabled(true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getSMSCodeByPhone"+ex.getMessage());
                tv_change_send_code.setEnabled(true);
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

    //获取验证码上传持续时间
    private void stratsendcode(){
        // 60000 ms countdown in 1000 ms ticks; the label shows the remaining whole seconds, e.g.
        // 59500 ms shows as 59.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_change_send_code.setText(millisUntilFinished/1000 + "S重新发送");
                tv_change_send_code.setEnabled(false);
            }
            @Override
            public void onFinish() {
                tv_change_send_code.setText("发送验证码");
                tv_change_send_code.setEnabled(true);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no tick updates the views after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
