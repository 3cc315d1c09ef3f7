/*
 * Settings hub. Each row opens a sub-screen and hands over the current phone number as the "phone"
 * extra. Logout clears the stored id and returns to MainActivity, and one row shows a simple
 * dialog. The number starts from the launching intent and is refreshed from SharedPreferences in
 * every onResume, so any screen opened afterwards gets the latest stored value.
 */
package com.example.birdnest.Activity.Setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.birdnest.Activity.Login.ForgetActivity;
import com.example.birdnest.Activity.MainActivity;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.setting_activity)
public class SettingActivity extends Activity implements View.OnClickListener{
    //返回
    @ViewInject(R.id.iv_setting_back)
    private ImageView iv_setting_back;
    //推送设置
    @ViewInject(R.id.rl_setting_push)
    private RelativeLayout rl_setting_push;
    //弹出对话框
    @ViewInject(R.id.rl_setting_gene)
    private RelativeLayout rl_setting_gene;
    //修改密码
    @ViewInject(R.id.rl_setting_login_password)
    private RelativeLayout rl_setting_login_password;
    //更换手机号
    @ViewInject(R.id.rl_setting_change_phone)
    private RelativeLayout rl_setting_change_phone;
    //冻结帐号
    @ViewInject(R.id.rl_setting_freeze_account)
    private RelativeLayout rl_setting_freeze_account;
    //注销帐号
    @ViewInject(R.id.rl_setting_logout_account)
    private RelativeLayout rl_setting_logout_account;
    //退出登录
    @ViewInject(R.id.button_out_login)
    private Button button_out_login;
    /**
     * Replaced on every showgene call; the confirm listener reads it at click time.
     */
    private AlertDialog dialog;
    private Activity mActivity ;
    private Gson mGson;
    /**
     * Passed to every sub-screen that takes a phone extra; it may be null if the intent had no
     * extra and nothing is stored.
     */
    private String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        org.xutils.x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        phone = mActivity.getIntent().getStringExtra("phone");
        initview();
    }

    /**
     * onResume runs after onCreate, so a stored "phone" value overrides the intent extra even on
     * first display; when the key is absent, the current value is kept as the default.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //更换手机号后取存下的新号码
        phone = (String) SharedPreferencesUtils.get("phone", phone);
    }

    private void initview() {
        iv_setting_back.setOnClickListener(this);
        rl_setting_push.setOnClickListener(this);
        rl_setting_gene.setOnClickListener(this);
        rl_setting_login_password.setOnClickListener(this);
        rl_setting_change_phone.setOnClickListener(this);
        rl_setting_freeze_account.setOnClickListener(this);
        rl_setting_logout_account.setOnClickListener(this);
        button_out_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.iv_setting_back:
                finish();
                break;
            //推送设置
            case R.id.rl_setting_push:
                startActivity(new Intent(mActivity, SettingPushActivity.class));
                break;
            //弹出对话框
            case R.id.rl_setting_gene:
                showgene();
                break;
            //修改密码（开启遗忘密码界面）
            case R.id.rl_setting_login_password:
                // Reuses the forgot-password screen for changing the password; the alter flag
                // tells it which mode to use.
                startActivity(new Intent(mActivity, ForgetActivity.class).putExtra("alter",true).putExtra("phone",phone));
                break;
            //更换手机号
            case R.id.rl_setting_change_phone:
                startActivity(new Intent(mActivity,ChangePhoneActivity.class).putExtra("phone",phone));
                break;
            //冻结帐号
            case R.id.rl_setting_freeze_account:
                startActivity(new Intent(mActivity,FreezeAccountActivity.class).putExtra("phone",phone));
                break;
            //注销帐号
            case R.id.rl_setting_logout_account:
                startActivity(new Intent(mActivity,LogoutAccountActivity.class).putExtra("phone",phone));
                break;
            //退出登录
            case R.id.button_out_login:
                // Clears the stored id first, then opens MainActivity and finishes so this screen
                // is not returned to.
                SharedPreferencesUtils.put("id","");
                startActivity(new Intent(mActivity, MainActivity.class));
                finish();
                break;
        }
    }

    private void showgene() {
        // Inflated without a parent; the dialog supplies the container.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.gene_dialog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(view).create();
        TextView tv_gene_sure = view.findViewById(R.id.tv_gene_sure);
        tv_gene_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses whichever dialog the field holds, which is the one just built, since
                // each tap replaces it.
                dialog.dismiss();
            }
        });
        // Outside touches no longer close it, but the back key still can because cancelable is
        // left at its default.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // A transparent window background lets only the inflated layout's own background show,
        // without the default dialog frame.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }
}
