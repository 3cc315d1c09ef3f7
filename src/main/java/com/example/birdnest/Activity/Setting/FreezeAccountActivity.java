/*
 * Runs the account-freeze flow with SMS verification. The phone number comes from the launching
 * intent. Tapping send asks the server for a code and starts a 60-second resend countdown. Confirm
 * posts userFreeze with the stored user id, but only once the typed text matches the code read
 * from the last successful send reply. On success it clears the stored id, opens the
 * login/register screen and closes, and onDestroy cancels any countdown still running.
 */
package com.example.birdnest.Activity.Setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.Activity.Login.LoginRegisterActivity;
import com.example.birdnest.Modle.GetSmsCode;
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

@ContentView(R.layout.freeze_account_activity)
public class FreezeAccountActivity extends Activity implements View.OnClickListener{
    //返回
    @ViewInject(R.id.iv_freeze_back)
    private ImageView iv_freeze_back;
    //重新发送验证码
    @ViewInject(R.id.tv_freeze_send_code)
    private TextView tv_freeze_send_code;
    //电话号码
    @ViewInject(R.id.tv_freeze_phone)
    private TextView tv_freeze_phone;
    //验证码
    @ViewInject(R.id.ed_freeze_code)
    private EditText ed_freeze_code;
    //确认
    @ViewInject(R.id.button_freeze)
    private Button button_freeze;
    //提示
    @ViewInject(R.id.tv_freeze_tips)
    private TextView tv_freeze_tips;
    private Activity mActivity ;
    private Gson mGson;
    private String phone = "";
    /**
     * Filled only from a successful send reply and otherwise stays empty; since empty input is
     * rejected first, confirm can never match before a send succeeds.
     */
    private String code = "";
    /**
     * Gson view of the send reply; only the first entry of its obj list is read.
     */
    private GetSmsCode GSC;
    /**
     * Set by stratsendcode and cancelled in onDestroy; it stays null if no send ever succeeded.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the @ContentView layout and fills the @ViewInject fields, so initview must run
        // after this or every view field would still be null.
        org.xutils.x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        // getStringExtra returns null when the extra is absent, replacing the "" default.
        phone = mActivity.getIntent().getStringExtra("phone");
        initview();
    }

    private void initview() {
        iv_freeze_back.setOnClickListener(this);
        tv_freeze_send_code.setOnClickListener(this);
        button_freeze.setOnClickListener(this);
        tv_freeze_phone.setText(phone);
        SpannableString ss = new SpannableString("注意：申请冻结后，手机号将不能登录。若需解除冻结恢复登录，请联系客服。");
        ForegroundColorSpan span3 = new ForegroundColorSpan(Color.parseColor("#D24F4F"));
        // Colors characters 0 to 2 (the end index 3 is exclusive), that is the "注意：" prefix.
        ss.setSpan(span3, 0, 3, 0);
        tv_freeze_tips.setText(ss);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.iv_freeze_back:
                finish();
                break;
            //重新发送验证码
            case R.id.tv_freeze_send_code:
                // Disabled before the request so repeated taps cannot start parallel sends; the
                // failure paths re-enable it, and on success the countdown keeps it off.
                tv_freeze_send_code.setEnabled(false);
                getSMSCodeByPhone(phone);
                break;
            //确认
            case R.id.button_freeze:
                if (ed_freeze_code.getText().toString().equals("")) {
                    AppUtil.myToast("请输入验证码");
                } else {
                    // Exact comparison with no trimming, so "1234 " typed against a stored "1234"
                    // is rejected.
                    if (code.equals(ed_freeze_code.getText().toString())) {
                        userFreeze(code);
                    }else{
                        AppUtil.myToast("验证码错误");
                    }
                }
                break;
        }
    }
    //获取验证码
    private void getSMSCodeByPhone(String phone) {
        RequestParams params = new RequestParams("https://www.birdnest-api.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getSMSCodeByPhone");
        params.addBodyParameter("phone", phone);
        // This screen sends code_type 8, while the logout screen sends 6 to the same action.
        params.addBodyParameter("code_type", "8");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getSMSCodeByPhone" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any reply code other than 200 shows the server message and lets the user tap
                    // send again.
                    if (!(jsonObject.getInt("code") == 200)) {
                        AppUtil.myToast(jsonObject.getString("message"));
                        tv_freeze_send_code.setEnabled(true);
                        return;
                    } else {
                        GSC = mGson.fromJson(result, new TypeToken<GetSmsCode>() {
                        }.getType());
                        // The countdown starts before the code is read; each tick keeps the send
                        // view disabled.
                        stratsendcode();
                        code = GSC.getObj().get(0).getSms_code();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON only logs and re-enables send, with no toast.
                    tv_freeze_send_code.setEnabled(true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getSMSCodeByPhone" + ex.getMessage());
                tv_freeze_send_code.setEnabled(true);
                AppUtil.myToast("验证码发送失败，请稍后再试");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getSMSCodeByPhone" + "结束了");
            }
        });
    }
    //冻结
    private void userFreeze(String code) {
        RequestParams params = new RequestParams("https://www.birdnest-api.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "userFreeze");
        // The user id is read from SharedPreferences, with "" when none is stored.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("code",code);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userFreeze" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // On a non-200 reply the screen stays open, so the user can confirm again.
                    if (!(jsonObject.getInt("code") == 200)) {
                        AppUtil.myToast(jsonObject.getString("message"));
                        return;
                    } else {
                        startActivity(new Intent(mActivity, LoginRegisterActivity.class));
                        // Clearing the stored id removes the current login, since other screens
                        // read this key.
                        SharedPreferencesUtils.put("id","");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure is only logged; the user sees no message.
                LOG.E("userFreeze" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("userFreeze" + "结束了");
            }
        });
    }
    //开启发送验证码倒计时
    private void stratsendcode() {
        // Runs for 60000 ms in total, ticking every 1000 ms.
        timer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long l) {
                // Integer division drops the fraction, e.g. l = 42300 shows "42S重新发送".
                tv_freeze_send_code.setText(l / 1000 + "S重新发送");
                tv_freeze_send_code.setEnabled(false);
            }

            @Override
            public void onFinish() {
                tv_freeze_send_code.setText("发送验证码");
                tv_freeze_send_code.setEnabled(true);
            }
        };
        timer.start();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            // Stops ticks and onFinish from touching this screen's views after it is destroyed.
            timer.cancel();
        }
        super.onDestroy();
    }
}
