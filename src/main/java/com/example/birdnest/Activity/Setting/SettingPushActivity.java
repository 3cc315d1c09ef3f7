/*
 * Shows and edits the user's two push-notification switches, one for new gifts and one for other
 * messages, whose state lives on the server. onCreate requests the current settings through
 * Getconfigmsg, whose success callback stores the parsed result in GCM, sets giftpush and msgpush
 * with their icons, and then calls setpush to derive the master switch. Each click sends both
 * values as "0" or "1" strings through setConfigMsg. A successful save fetches the settings again,
 * so the flags and icons change only from what the server returns, never directly on click.
 */
package com.example.birdnest.Activity.Setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.birdnest.Modle.Getconfigmsg;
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

@ContentView(R.layout.setting_push_activity)
public class SettingPushActivity extends Activity implements View.OnClickListener{

    private Activity mActivity;
    private Gson mGson;
    /**
     * These three flags start true and are overwritten only after a successful fetch; push is
     * never set by a click, only by setpush as "either of the other two is on".
     */
    private boolean giftpush=true;
    private boolean msgpush=true;
    private boolean push=true;
    @ViewInject(R.id.iv_push_off_on)
    private ImageView iv_push_off_on;
    @ViewInject(R.id.iv_setting_push_back)
    private ImageView iv_setting_push_back;
    @ViewInject(R.id.iv_new_gift_push)
    private ImageView iv_new_gift_push;
    @ViewInject(R.id.iv_new_msg_push)
    private ImageView iv_new_msg_push;
    @ViewInject(R.id.ll_is_push)
    private LinearLayout ll_is_push;
    @ViewInject(R.id.tv_phsh_is_off)
    private TextView tv_phsh_is_off;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity=this;
        mGson= new Gson();
        AppUtil.setNativeLightStatusBar(mActivity,true);
        Getconfigmsg();
        initview();
    }

    private void initview() {
        iv_setting_push_back.setOnClickListener(this);
        iv_push_off_on.setOnClickListener(this);
        iv_new_gift_push.setOnClickListener(this);
        iv_new_msg_push.setOnClickListener(this);
    }
    /**
     * Holds the last parsed settings; it stays null until the first fetch succeeds, so before then
     * the gift and message toggles do nothing, while the master toggle still works because it
     * needs no stored values.
     */
    private Getconfigmsg GCM;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_setting_push_back:
                finish();
                break;
            case R.id.iv_push_off_on:
                // The master switch writes both fields at once: if anything is on, both become
                // "0"; if both are off, both become "1".
                if (push){
                    setConfigMsg("0","0");
                }else {
                    setConfigMsg("1","1");
                }
                break;
            case R.id.iv_new_gift_push:
                if (GCM == null) break;
                // Only the gift field flips; the request always carries both fields, so the
                // message field is re-sent unchanged from the first entry of the last fetched
                // settings.
                if (giftpush){
                    setConfigMsg("0",GCM.getObj().get(0).getMsg_others());
                }else {
                    setConfigMsg("1",GCM.getObj().get(0).getMsg_others());
                }
                break;
            case R.id.iv_new_msg_push:
                if (GCM == null) break;
                // Mirror of the gift case: the message field flips and the stored gift value is
                // re-sent as it was.
                if (msgpush){
                    setConfigMsg(GCM.getObj().get(0).getMsg_gift(),"0");
                }else {
                    setConfigMsg(GCM.getObj().get(0).getMsg_gift(),"1");
                }
                break;
        }
    }
    /*获取推送信息*/
    private void Getconfigmsg() {
        // The user id comes from shared preferences under "id", with an empty string as the
        // default when no id is stored.
        RequestParams params = new RequestParams("https://app-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getConfigMsg");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id",""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("Getconfigmsg"+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any code other than 200 only shows the server message, leaving GCM, the
                    // flags and the icons as they were.
                    if (jsonObject.getInt("code") !=200){
                        AppUtil.myToast(jsonObject.getString("message"));
                    }else {
                        GCM = mGson.fromJson(result,new TypeToken<Getconfigmsg>(){}.getType());
                        // Only the first entry of obj is read, and any value other than exactly
                        // "1" counts as off, so "0" and "" both show the off icon.
                        if (!GCM.getObj().get(0).getMsg_gift().equals("1")){
                            giftpush=false;
                            iv_new_gift_push.setBackgroundResource(R.mipmap.off_icon);
                        }else {
                            giftpush=true;
                            iv_new_gift_push.setBackgroundResource(R.mipmap.on_icon);
                        }
                        if (!GCM.getObj().get(0).getMsg_others().equals("1")){
                            msgpush=false;
                            iv_new_msg_push.setBackgroundResource(R.mipmap.off_icon);
                        }else {
                            msgpush=true;
                            iv_new_msg_push.setBackgroundResource(R.mipmap.on_icon);
                        }
                        // This must run after both flags are assigned, because the master state is
                        // computed from them.
                        setpush();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("Getconfigmsg"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("Getconfigmsg结束了");
            }
        });
    }
    /*修改推送信息*/
    private void setConfigMsg(String msg_gift,String msg_others) {
        // Both fields are always sent together, so each caller passes the value it wants to keep
        // as well as the one it changes.
        RequestParams params = new RequestParams("https://app-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "setConfigMsg");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("msg_gift", msg_gift);
        params.addBodyParameter("msg_others", msg_others);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("setConfigMsg"+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") !=200){
                        AppUtil.myToast(jsonObject.getString("message"));
                    }else {
                        // Instead of updating the flags locally, the settings are fetched again,
                        // so the screen shows what the server actually saved.
                        Getconfigmsg();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("setConfigMsg"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("setConfigMsg结束了");
            }
        });
    }
    /**
     * The master switch reads off only when both flags are off; for example, gift "0" with
     * messages "1" leaves push true and the per-type rows visible, while "0" and "0" hides
     * ll_is_push and shows tv_phsh_is_off.
     */
    private void setpush() {
        if (!giftpush && !msgpush){
            push=false;
            iv_push_off_on.setBackgroundResource(R.mipmap.off_icon);
            ll_is_push.setVisibility(View.GONE);
            tv_phsh_is_off.setVisibility(View.VISIBLE);
        }else {
            push=true;
            iv_push_off_on.setBackgroundResource(R.mipmap.on_icon);
            ll_is_push.setVisibility(View.VISIBLE);
            tv_phsh_is_off.setVisibility(View.GONE);
        }
    }
}
