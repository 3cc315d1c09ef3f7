/*
 * Lets the current user view and edit a memo and a contact phone number held on the server, both
 * keyed by the "id" value in SharedPreferences. On create, the save button is wired first and then
 * getRLUserInfo is requested; its first obj entry fills the two text fields when the response
 * arrives. Save requires both fields to be non-empty, posts updateRLUserInfo with their current
 * text and closes the screen when the server answers with code 200.
 */
package com.example.birdnest.Activity.My;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.Modle.GetUserRlInfo;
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

@ContentView(R.layout.activity_person_message)
public class PersonMessageActivity extends Activity {
    private Activity mActivity;
    private Gson mGson;
    @ViewInject(R.id.one_title)
    private TextView one_title;
    @ViewInject(R.id.one_back)
    private ImageView one_back;
    /**
     * Last parsed info response; objBean is the first entry of its obj list, the one shown in the
     * fields.
     */
    private GetUserRlInfo getUserRlInfo;
    private GetUserRlInfo.ObjBean objBean;
    @ViewInject(R.id.person_message_save)
    private Button person_message_save;
    @ViewInject(R.id.person_message_info)
    private EditText person_message_info;
    @ViewInject(R.id.person_message_phone)
    private EditText person_message_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity=this;
        mGson=new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        // The listeners are set before the load is started, so save works even before the stored
        // values arrive.
        initview();
        // The response fills the fields when it arrives, overwriting anything typed into them
        // before then.
        loadUserVipInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadUserVipInfo() {
        RequestParams params=new RequestParams("https://app-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","getRLUserInfo");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id",""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getHelpTypeList"+result);
                JSONObject jsonObject= null;
                try {
                    jsonObject = new JSONObject(result);
                    // On a non-200 code only the server's message is shown and the fields keep
                    // their current text.
                    if(jsonObject.getInt("code")!=200){
                        AppUtil.myToast(jsonObject.getString("message"));
                    }else {
                        getUserRlInfo=mGson.fromJson(result,new TypeToken<GetUserRlInfo>(){}.getType());
                        // Only the first entry of obj is used for the two fields.
                        objBean=getUserRlInfo.getObj().get(0);
                        person_message_info.setText(objBean.getRluser_memo());
                        person_message_phone.setText(objBean.getRluser_phone());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getHelpTypeList"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getHelpTypeList");
            }
        });
    }

    private void initview() {
        one_title.setText("信息留存");
        one_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        person_message_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the memo first, then the phone; the first empty field gets its own toast
                // and no request is sent.
                if(person_message_info.getText().toString()==null ||person_message_info.getText().toString().isEmpty()){
                    AppUtil.myToast("请输入留言");
                }else {
                    if(person_message_phone.getText().toString()==null ||person_message_phone.getText().toString().isEmpty()){
                        AppUtil.myToast("请输入联系电话");
                    }else {
                        // Reached only when both fields hold text.
                        updateRlInfo();
                    }
                }
            }
        });
    }

    private void updateRlInfo() {
        RequestParams params=new RequestParams("https://app-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","updateRLUserInfo");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id",""));
        // Sends what is in the fields now, not the values loaded into objBean, so edits made
        // before the load finished are sent as typed.
        params.addBodyParameter("rluser_phone",person_message_phone.getText().toString());
        params.addBodyParameter("rluser_memo",person_message_info.getText().toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getHelpTypeList"+result);
                JSONObject jsonObject= null;
                try {
                    jsonObject = new JSONObject(result);
                    // Both outcomes show the server's message; only code 200 also closes the
                    // screen.
                    if(jsonObject.getInt("code")!=200){
                        AppUtil.myToast(jsonObject.getString("message"));
                    }else {
                        AppUtil.myToast(jsonObject.getString("message"));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged; the screen stays open and the user can tap save again.
                LOG.E("getHelpTypeList"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getHelpTypeList");
            }
        });
    }
}
