/*
 * Chooser screen reached before sign-in, offering login, registration or a way back. Login and
 * register each start their activity and finish this one, and the back icon just finishes it.
 */
package com.example.birdnest.Activity.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.google.gson.Gson;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.login_register_activity)
public class LoginRegisterActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.iv_login_register_back)
    private ImageView iv_login_register_back;
    @ViewInject(R.id.button_login)
    Button button_login;
    @ViewInject(R.id.button_register)
    private Button button_register;
    private Activity mActivity;
    private Gson mGson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initivew, which sets listeners on the injected views.
        x.view().inject(this);
        mActivity=this;
        mGson=new Gson();
        AppUtil.setNativeLightStatusBar(mActivity,true);
        initivew();
    }

    private void initivew() {
        iv_login_register_back.setOnClickListener(this);
        button_login.setOnClickListener(this);
        button_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Finishing after starting the next screen removes this chooser from the back stack,
            // so Back from login or register skips it.
            case R.id.button_login:
                startActivity(new Intent(mActivity, LoginActivity.class));
                finish();
                break;
            case R.id.button_register:
                startActivity(new Intent(mActivity, RegisterActivity.class));
                finish();
                break;
            case R.id.iv_login_register_back:
                finish();
                break;
        }
    }
}
