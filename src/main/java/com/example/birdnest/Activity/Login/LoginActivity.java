/*
 * Entry screen for signing in by phone and password. xUtils injects the layout and views. Text
 * watchers enable the login button once the phone field and a code or password field hold text. A
 * click with the agreement box ticked posts the credentials to the server. A 200 reply is parsed
 * with Gson, the first user's id and phone are stored through SharedPreferencesUtils, and
 * MainActivity replaces this screen. Other clicks open the agreement pages or the forgot-password
 * screen, switch password visibility, or close the screen, and the countdown timer is cancelled in
 * onDestroy.
 */
package com.example.birdnest.Activity.Login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.example.birdnest.Activity.MainActivity;
import com.example.birdnest.Modle.GetUserLogin;
import com.example.birdnest.Modle.IpVo;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.login_activity)
public class LoginActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.iv_login_back)
    private ImageView iv_login_back;
    @ViewInject(R.id.ed_login_phone)
    private EditText ed_login_phone;
    @ViewInject(R.id.rl_code)
    private RelativeLayout rl_code;
    @ViewInject(R.id.ed_login_code)
    private EditText ed_login_code;
    @ViewInject(R.id.tv_send_code)
    private TextView tv_send_code;
    @ViewInject(R.id.rl_password)
    private RelativeLayout rl_password;
    @ViewInject(R.id.ed_login_password)
    private EditText ed_login_password;
    @ViewInject(R.id.iv_look_password)
    private ImageView iv_look_password;
    @ViewInject(R.id.cb_login_agreement)
    private CheckBox cb_login_agreement;
    @ViewInject(R.id.tv_user_agreement)
    private TextView tv_user_agreement;
    @ViewInject(R.id.tv_privacy_agreement)
    private TextView tv_privacy_agreement;
    @ViewInject(R.id.buttob_to_login)
    private Button buttob_to_login;
    @ViewInject(R.id.tv_code_login)
    private TextView tv_code_login;
    @ViewInject(R.id.tv_password_login)
    private TextView tv_password_login;
    @ViewInject(R.id.tv_forget)
    private TextView tv_forget;
    private Activity mActivity;
    private Gson mGson;
    private GetUserLogin GUL;
    private CountDownTimer timer;
    private String userurl = "http://cdn.birdnest.example/admin/xieyi.htm";
    private AlertDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills every @ViewInject field and sets the @ContentView layout; it must run before
        // initview, which calls methods on those fields.
        x.view().inject(this);
        mActivity=this;
        mGson=new Gson();
        AppUtil.setNativeLightStatusBar(mActivity,true);
        // Swaps in a thread policy that permits every operation, so StrictMode applies no penalty
        // to work done on the main thread.
        StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        initview();
    }

    private void initview() {
        buttob_to_login.setOnClickListener(this);
        iv_login_back.setOnClickListener(this);
        tv_code_login.setOnClickListener(this);
        tv_password_login.setOnClickListener(this);
        tv_send_code.setOnClickListener(this);
        iv_look_password.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        tv_user_agreement.setOnClickListener(this);
        tv_privacy_agreement.setOnClickListener(this);
        // Widens the checkbox's touch area by 20dp, converted to pixels for the current screen
        // density.
        ClickUtils.expandClickArea(cb_login_agreement, SizeUtils.dp2px(20f));
        //判断输入的内容是否为空进行显示按钮的变化
        ed_login_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // && binds tighter than ||, so the button is enabled when the phone has text and
                // either the code or the password has text; with phone "138", empty code and
                // password "a" it is enabled.
                if (s.length()>0&&ed_login_code.getText().length()>0||s.length()>0&&ed_login_password.getText().length()>0 ){
                    buttob_to_login.setEnabled(true);
                    buttob_to_login.setBackgroundResource(R.drawable.tv_bule_bg);
                }else {
                    buttob_to_login.setEnabled(false);
                    buttob_to_login.setBackgroundResource(R.drawable.button_bule_bg);
                }
            }
        });
        ed_login_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only this field and the phone are checked, so whichever field was edited last
                // decides the state: clearing the code disables the button even while the password
                // still holds text.
                if (s.length()>0&&ed_login_phone.getText().length()>0){
                    buttob_to_login.setEnabled(true);
                    buttob_to_login.setBackgroundResource(R.drawable.tv_bule_bg);
                }else {
                    buttob_to_login.setEnabled(false);
                    buttob_to_login.setBackgroundResource(R.drawable.button_bule_bg);
                }
            }
        });
        ed_login_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the code watcher, applied to the password field together with the
                // phone.
                if (s.length()>0&&ed_login_phone.getText().length()>0){
                    buttob_to_login.setEnabled(true);
                    buttob_to_login.setBackgroundResource(R.drawable.tv_bule_bg);
                }else {
                    buttob_to_login.setEnabled(false);
                    buttob_to_login.setBackgroundResource(R.drawable.button_bule_bg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_login_back:
                finish();
                break;
            case R.id.buttob_to_login:
                // Login is refused with a toast until the agreement box is ticked; the button's
                // enabled state alone does not stop a request.
                if (cb_login_agreement.isChecked()){
                    // Sends the phone and password fields; text in the verification-code field is
                    // not part of the request.
                    userlogin(ed_login_phone.getText().toString(),ed_login_password.getText().toString());
                }else {
                    AppUtil.myToast("请阅读并同意《用户协议》和《隐私政策》才可进行登录");
                }
                break;
            case R.id.iv_look_password:
                // The visible state is stored as the bare variation, without the text class bit,
                // so equality matches it exactly. When hidden, the type is
                // CLASS_TEXT|VARIATION_PASSWORD, which does not equal the bare variation, so the
                // next tap takes the else branch and shows the password again.
                if (ed_login_password.getInputType()==InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD){
                    iv_look_password.setBackgroundResource(R.mipmap.look_password_icon);
                    ed_login_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else {
                    iv_look_password.setBackgroundResource(R.mipmap.password_show_icon);
                    ed_login_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.tv_user_agreement:
                // AgreementActivity1 reads the page to load from the "url" extra and its heading
                // from the "title" extra.
                startActivity(new Intent(mActivity, AgreementActivity1.class).putExtra("url","https://www.birdnest.example/help/xieyiUser.html")
                .putExtra("title","用户协议"));
                break;
            case R.id.tv_privacy_agreement:
                startActivity(new Intent(mActivity, AgreementActivity1.class).putExtra("url","https://www.birdnest.example/help/xieyiPri.html")
                        .putExtra("title","隐私协议"));
                break;
            case R.id.tv_forget:
                startActivity(new Intent(mActivity,ForgetActivity.class));
                break;

        }
    }

    /**
     * Builds a POST to the shared action endpoint with actionname "userlogin". The result only
     * arrives asynchronously in the callback, which either moves on to MainActivity or shows the
     * server's message.
     */
    private void userlogin(String username,String password){
        String ip="";
        // getIpVo may return null, in which case ip keeps its empty default.
        IpVo ipVo = AppUtil.getIpVo("");
        if (ipVo != null) {
            ip = ipVo.getIp();
        }

        RequestParams params=new RequestParams("https://www.birdnest.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","userlogin");
        params.addBodyParameter("user_name",username);
        // The raw password is never posted; it is first passed through AppUtil.MD5Decode.
        params.addBodyParameter("user_pwd",AppUtil.MD5Decode(password));
        // Both branches add user_ip, so the field is always present, empty when no address was
        // found.
        if (StringUtils.isEmpty(ip)) {
            params.addBodyParameter("user_ip", "");
        } else {
            params.addBodyParameter("user_ip", ip);
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userlogin"+result);
                try {
                    JSONObject jb=new JSONObject(result);
                    // Only code 200 counts as success; any other code shows the server's "message"
                    // text as a toast.
                    if (jb.getInt("code")==200){
                        GUL = mGson.fromJson(result,new TypeToken<GetUserLogin>(){}.getType());
                        // Reads index 0 of obj, so a success reply must carry at least one user
                        // entry or get(0) throws.
                        SharedPreferencesUtils.put("id",GUL.getObj().get(0).getId());
                        SharedPreferencesUtils.put("phone",GUL.getObj().get(0).getPhone());
                        // MainActivity is started before this screen finishes, so going back from
                        // MainActivity does not return to login.
                        startActivity(new Intent(mActivity,MainActivity.class));
                        finish();
                    }else {
                        AppUtil.myToast(jb.getString("message"));
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON, or lacks "code" or "message", is only
                    // printed; the user gets no feedback.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are only logged; the screen stays as it is with no message to
                // the user.
                LOG.E("userlogin"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("userlogin结束了");
            }
        });
    }

    /**
     * Posts the user id and jg_registerId with actionname "setRegisterId"; a 200 reply closes this
     * screen, and other codes toast the server message.
     */
    private void RegisterId(String u_id,String jg_registerId){
        RequestParams params=new RequestParams("https://www.birdnest.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","setRegisterId");
        params.addBodyParameter("u_id",u_id);
        params.addBodyParameter("jg_registerId",jg_registerId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("RegisterId"+result);
                try {
                    JSONObject jb=new JSONObject(result);
                    if (jb.getInt("code")==200){
                        finish();
                    }else {
                        AppUtil.myToast(jb.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userlogin"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("userlogin结束了");
            }
        });

    }
    /**
     * Starts a 60-second countdown ticking each second that disables the send-code label until it
     * finishes; the instance is kept in timer so onDestroy can stop it.
     */
    private void stratsendcode(){
        timer=new CountDownTimer(1000*60,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division gives whole seconds, e.g. 45300 ms left shows "45S重新发送".
                tv_send_code.setText(millisUntilFinished/1000+"S重新发送");
                tv_send_code.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // Restores the label text and re-enables it so a new code can be requested.
                tv_send_code.setText("发送验证码");
                tv_send_code.setEnabled(true);
            }
        }.start();
    }
    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching tv_send_code after the activity is
        // destroyed; timer is null when no countdown was ever started.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
    /**
     * Shows content in a non-cancellable custom dialog and closes it 2000 ms later from a
     * java.util.Timer. It stores the dialog in a field, so a second call replaces the reference
     * the earlier task will dismiss.
     */
    private void ShowDialog(String content) {
        final View view = LayoutInflater.from(mActivity).inflate(R.layout.error_dialog, null);
        dialog = new AlertDialog.Builder(mActivity)
                .setView(view).create();
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tv_save_dialog_content = view.findViewById(R.id.tv_save_dialog_content);
        tv_save_dialog_content.setText(content);
        dialog.show();
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                dialog.dismiss();
                // Cancelling the Timer after its single run ends its background thread.
                t.cancel();

            }
        },2000);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hides the keyboard on each new touch-down, passing the focused view. The event is still
        // handed to super, so taps reach the views below.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            AppUtil.hideKeyboard(ev, getCurrentFocus(), mActivity);
        }
        return super.dispatchTouchEvent(ev);
    }
}
