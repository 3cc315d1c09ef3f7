/*
 * Completes registration: takes the phone passed by RegisterActivity and, when the two password
 * fields match, posts it as username with the password. A 200 reply opens LoginActivity and closes
 * both this screen and the registration screen; other replies show the server's message, and
 * network errors show a retry prompt while the screen stays open.
 */
package com.example.birdnest.Activity.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @类名称 SettingPasswordActivity
 * @类描述 设置密码
 */
@ContentView(R.layout.setting_password_activity)
public class SettingPasswordActivity extends Activity implements View.OnClickListener {
    private Activity     mActivity;
    private Gson             mGson;
    @ViewInject(R.id.iv_set_passwor_back)
    private ImageView      iv_set_passwor_back;
    @ViewInject(R.id.button_set_password)
    private Button         button_set_password;
    @ViewInject(R.id.ed_set_password_one)
    private EditText       ed_set_password_one;
    @ViewInject(R.id.ed_set_password_two)
    private EditText       ed_set_password_two;
    /**
     * Set from the intent in onCreate and used as the username in userRegister.
     */
    private String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        // getStringExtra returns null when no phone extra was passed.
        phone = mActivity.getIntent().getStringExtra("phone");
        initview();
    }

    private void initview() {
        iv_set_passwor_back.setOnClickListener(this);
        button_set_password.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_set_passwor_back:
                finish();
                break;
            case R.id.button_set_password://点击了完成
                // Exact string comparison, so two empty fields also count as matching and are
                // sent.
                if (ed_set_password_one.getText().toString().equals(ed_set_password_two.getText().toString())) {
                    userRegister(ed_set_password_two.getText().toString());
                } else {
                    AppUtil.myToast("两次密码输入不一致");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 注册
     */
    private void userRegister(String pwd) {
        RequestParams requestParams = new RequestParams("https://www.nest-service.example/App_VirtualGifts.ashx");
        requestParams.addBodyParameter("actionname", "userRegister");
        // The phone checked by the SMS code step serves as the account username.
        requestParams.addBodyParameter("username", phone);
        requestParams.addBodyParameter("password", pwd);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("ChangeCollect" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // Only 200 means success; any other code shows the server's message and this
                    // screen stays open.
                    if (code != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        AppUtil.myToast("注册成功");
                        startActivity(new Intent(mActivity, LoginActivity.class));
                        // Finishes the registration screen held in RegisterActivity's static
                        // mActivity, so going back from login does not return to it.
                        new RegisterActivity().mActivity.finish();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("registerSMSCode" + ex.getMessage());
                // The screen stays open after a network failure so the user can tap again.
                AppUtil.myToast("注册失败，请检查网络后重试");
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
}
