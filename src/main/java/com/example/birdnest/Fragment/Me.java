/*
 * Shows the stored user's avatar, nickname and phone, and turns each menu row into a launch of its
 * own activity. Views are injected once in onCreateView, and initview registers this fragment as
 * the click handler for all of them. Every onResume with a non-empty stored id shows the stored
 * phone at once and then posts a getUserInfo request. Its callback checks code with org.json, maps
 * the body with Gson into GetUserInfo, and overwrites name, phone and avatar from the first obj
 * entry.
 */
package com.example.birdnest.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.birdnest.Activity.Login.AgreementActivity;
import com.example.birdnest.Activity.My.AdvertisingActivity;
import com.example.birdnest.Activity.My.HelpActivity;
import com.example.birdnest.Activity.My.JoinBirdVipActivity;
import com.example.birdnest.Activity.My.JoinHappyVipActivity;
import com.example.birdnest.Activity.My.MyProfileActivity;
import com.example.birdnest.Activity.My.PersonFaceActivity;
import com.example.birdnest.Activity.People.PeopleSearchActivity;
import com.example.birdnest.Activity.Setting.SettingActivity;
import com.example.birdnest.Activity.Wallet.MyWalletActivity;
import com.example.birdnest.Modle.GetUserInfo;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.CircleTransform;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的：头像、昵称、手机号，以及用户自己的各个页面的入口。
 * MainActivity 只在已登录时切到这一页，未登录时它自己弹登录提示。
 */
@ContentView(R.layout.fragment_me)
public class Me extends Fragment implements View.OnClickListener {

    /**
     * Cached root. Later onCreateView calls return it without re-injecting views or re-registering
     * listeners.
     */
    private View view;
    private Activity mActivity;
    /**
     * Created together with the view and reused for every getUserInfo response.
     */
    private Gson mGson;
    /**
     * Last successfully parsed response; it is replaced on each reply with code 200.
     */
    private GetUserInfo GUI;
    @ViewInject(R.id.iv_me_head)
    private ImageView iv_me_head;
    @ViewInject(R.id.tv_me_name)
    private TextView tv_me_name;
    @ViewInject(R.id.tv_me_phone)
    private TextView tv_me_phone;
    //我的资料
    @ViewInject(R.id.rl_me_profile)
    private RelativeLayout rl_me_profile;
    //我的钱包
    @ViewInject(R.id.rl_me_wallet)
    private RelativeLayout rl_me_wallet;
    //我的寻人
    @ViewInject(R.id.rl_me_people)
    private RelativeLayout rl_me_people;
    //人脸识别寻人
    @ViewInject(R.id.rl_me_face)
    private RelativeLayout rl_me_face;
    //加入志愿者
    @ViewInject(R.id.rl_me_bird_vip)
    private RelativeLayout rl_me_bird_vip;
    //加入快乐会员
    @ViewInject(R.id.rl_me_happy_vip)
    private RelativeLayout rl_me_happy_vip;
    //兴趣与地址
    @ViewInject(R.id.rl_me_advertising)
    private RelativeLayout rl_me_advertising;
    //帮助中心
    @ViewInject(R.id.rl_me_help)
    private RelativeLayout rl_me_help;
    //用户协议
    @ViewInject(R.id.rl_me_agreement)
    private RelativeLayout rl_me_agreement;
    //设置
    @ViewInject(R.id.rl_me_setting)
    private RelativeLayout rl_me_setting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            mActivity = getActivity();
            mGson = new Gson();
            initview();
        }
        return view;
    }

    private void initview() {
        iv_me_head.setOnClickListener(this);
        rl_me_profile.setOnClickListener(this);
        rl_me_wallet.setOnClickListener(this);
        rl_me_people.setOnClickListener(this);
        rl_me_face.setOnClickListener(this);
        rl_me_bird_vip.setOnClickListener(this);
        rl_me_happy_vip.setOnClickListener(this);
        rl_me_advertising.setOnClickListener(this);
        rl_me_help.setOnClickListener(this);
        rl_me_agreement.setOnClickListener(this);
        rl_me_setting.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pager also creates this page beside the diary tab, so nothing is asked for before
        // a user id is stored.
        String id = (String) SharedPreferencesUtils.get("id", "");
        // With an empty id, the views keep whatever they already show and no request is sent.
        if (!TextUtils.isEmpty(id)) {
            // The stored phone fills the field at once, and the server's phone replaces it when
            // the reply arrives.
            tv_me_phone.setText((String) SharedPreferencesUtils.get("phone", ""));
            // Requested on every resume, so the header is refreshed from the server each time this
            // page becomes active again.
            getUserInfo(id);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Fall-through: the avatar and the profile row open the same screen.
            case R.id.iv_me_head:
            case R.id.rl_me_profile:
                startActivity(new Intent(mActivity, MyProfileActivity.class));
                break;
            case R.id.rl_me_wallet:
                startActivity(new Intent(mActivity, MyWalletActivity.class));
                break;
            case R.id.rl_me_people:
                startActivity(new Intent(mActivity, PeopleSearchActivity.class));
                break;
            case R.id.rl_me_face:
                startActivity(new Intent(mActivity, PersonFaceActivity.class));
                break;
            case R.id.rl_me_bird_vip:
                startActivity(new Intent(mActivity, JoinBirdVipActivity.class));
                break;
            case R.id.rl_me_happy_vip:
                startActivity(new Intent(mActivity, JoinHappyVipActivity.class));
                break;
            case R.id.rl_me_advertising:
                startActivity(new Intent(mActivity, AdvertisingActivity.class));
                break;
            case R.id.rl_me_help:
                startActivity(new Intent(mActivity, HelpActivity.class));
                break;
            case R.id.rl_me_agreement:
                // AgreementActivity receives the page address in the url extra.
                startActivity(new Intent(mActivity, AgreementActivity.class).putExtra("url", "https://www.birdnest.example/help/xieyiUser.html"));
                break;
            case R.id.rl_me_setting:
                // The phone passed on is the stored one, read at tap time, not the text currently
                // shown in tv_me_phone.
                startActivity(new Intent(mActivity, SettingActivity.class).putExtra("phone", (String) SharedPreferencesUtils.get("phone", "")));
                break;
        }
    }

    /**
     * 获取昵称和头像
     */
    private void getUserInfo(String u_id) {
        // Form POST in which actionname selects the operation and u_id names the user.
        RequestParams params = new RequestParams("https://www.birdnest.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getUserInfo");
        params.addBodyParameter("u_id", u_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserInfo" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // code is checked on the raw JSON before any mapping. A reply with code 500
                    // and a message therefore only shows that message as a toast and leaves the
                    // views untouched.
                    if (jsonObject.getInt("code") != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        // Gson maps the whole body, but only the first obj entry is read below.
                        GUI = mGson.fromJson(result, new TypeToken<GetUserInfo>() {
                        }.getType());
                        GetUserInfo.ObjBean bean = GUI.getObj().get(0);
                        // An empty or missing name shows the placeholder text instead of a blank
                        // line.
                        tv_me_name.setText(TextUtils.isEmpty(bean.getName()) ? "未填写昵称" : bean.getName());
                        tv_me_phone.setText(bean.getPhone());
                        // With no image path the current avatar stays. Otherwise Picasso loads the
                        // address and applies CircleTransform before setting it.
                        if (!TextUtils.isEmpty(bean.getImgpath())) {
                            Picasso.get().load(bean.getImgpath()).transform(new CircleTransform()).into(iv_me_head);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed, and the views stay as they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors are only logged, so the stored phone set in onResume stays on
                // screen.
                LOG.E("getUserInfo" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getUserInfo结束了");
            }
        });
    }
}
