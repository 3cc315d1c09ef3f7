/*
 * Form for posting a missing-person notice with a photo, sex, birthday, last-seen date and place,
 * description, contact phone and an optional reward. A photo is picked through a media-permission
 * request and a gallery picker, and onActivityResult stores its path in videopath. The debounced
 * issue button validates the form. With no reward it posts straight away through getUserInfo; with
 * a reward, userBalance first fetches the account balance and either posts or opens a recharge
 * prompt. The reward is entered through two dialogs in a row, showreward then showrewardprice,
 * which write tv_reward_price. All values are read from the views and the sex field at posting
 * time.
 */
package com.example.birdnest.Activity.People;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.birdnest.Activity.Wallet.RechargeActivity;
import com.example.birdnest.Modle.UserBalance;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.GlideEngine;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.PermissionInterceptor;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.example.birdnest.Utils.WindowSoftModeAdjustResizeExecutor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.issue_people_activity)
public class IssuePeopleActivity extends Activity implements View.OnClickListener{
    private Activity mActivity;
    @ViewInject(R.id.iv_issue_people_back)
    private ImageView iv_issue_people_back;
    @ViewInject(R.id.button_cancel_issue)
    private Button button_cancel_issue;
    @ViewInject(R.id.button_issue)
    private Button button_issue;
    @ViewInject(R.id.iv_add_people_head)
    private ImageView iv_add_people_head;
    @ViewInject(R.id.rl_select_birthday)
    private RelativeLayout rl_select_birthday;
    @ViewInject(R.id.tv_select_birthday)
    private TextView tv_select_birthday;
    @ViewInject(R.id.rl_set_reward_price)
    private RelativeLayout rl_set_reward_price;
    @ViewInject(R.id.tv_reward_price)
    private TextView tv_reward_price;
    @ViewInject(R.id.rl_last_time)
    private RelativeLayout rl_last_time;
    @ViewInject(R.id.tv_lasttime)
    private TextView tv_lasttime;
    @ViewInject(R.id.edit_people_name)
    private EditText edit_people_name;
    @ViewInject(R.id.edit_last_address)
    private EditText edit_last_address;
    @ViewInject(R.id.edit_last_desc)
    private EditText edit_last_desc;
    @ViewInject(R.id.edit_my_phone)
    private EditText edit_my_phone;
    @ViewInject(R.id.tv_is_reward_price)
    private TextView tv_is_reward_price;
    @ViewInject(R.id.cb_sex_boy)
    private CheckBox cb_sex_boy;
    @ViewInject(R.id.cb_sex_girl)
    private CheckBox cb_sex_girl;
    /**
     * Request code passed to the picture selector and matched again in onActivityResult.
     */
    private static final int TO_PIC = 112;
    /**
     * Holds the path of the chosen photo. It stays empty until a photo is picked, and the issue
     * button refuses to post while it is empty.
     */
    private String videopath = "";
    private AlertDialog dialog;
    private AlertDialog pricedialog;
    private AlertDialog applydialog;
    /**
     * Value sent as lose_sex. It starts at "1" and is changed only by the two checkbox listeners.
     */
    private String sex = "1";
    private Gson mGson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        WindowSoftModeAdjustResizeExecutor.assistActivity(this);
        // ADJUST_PAN pans the window so the focused field stays visible above the soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initview();
    }

    private void initview() {
        iv_issue_people_back.setOnClickListener(this);
        iv_add_people_head.setOnClickListener(this);
        rl_select_birthday.setOnClickListener(this);
        rl_set_reward_price.setOnClickListener(this);
        rl_last_time.setOnClickListener(this);
        button_cancel_issue.setOnClickListener(this);
        // Prefills the contact phone from the stored "phone" preference, or an empty string when
        // none is stored; the user can still edit it.
        String myphone = (String) SharedPreferencesUtils.get("phone","");
        edit_my_phone.setText(myphone);
        // Taps within 2000 ms of an accepted tap are ignored, so a quick double tap cannot start
        // two posts.
        ClickUtils.applySingleDebouncing(button_issue, 2000, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.d("applySingleDebouncing");
                if (TextUtils.isEmpty(videopath)){
                    ToastUtils.showShort("请上传照片");
                    return;
                }
                String price = tv_reward_price.getText().toString();
                String uname = edit_people_name.getText().toString();
                String time = tv_lasttime.getText().toString();
                String addr = edit_last_address.getText().toString();
                String desc = edit_last_desc.getText().toString();
                String select_time = tv_select_birthday.getText().toString();
                String uphone = edit_my_phone.getText().toString();
                // All six fields must be non-empty. The reward price is not required; an empty
                // price means the notice is posted without a reward.
                if (TextUtils.isEmpty(uname) || TextUtils.isEmpty(time) || TextUtils.isEmpty(addr) || TextUtils.isEmpty(desc)
                ||TextUtils.isEmpty(select_time) || TextUtils.isEmpty(uphone)){
                    ToastUtils.showShort("请完善信息");
                    return;
                }
                // A reward is first checked against the balance: userBalance posts, or offers recharge.
                if (TextUtils.isEmpty(price)) getUserInfo(uname,price,time,addr,desc,sex,select_time,uphone); else userBalance();
            }
        });

        // Together the two listeners act like a radio group: checking one unchecks the other.
        // Unchecking does nothing, so a user who unchecks the checked box leaves both unchecked
        // while sex keeps its last value.
        cb_sex_boy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    sex = "1";
                    cb_sex_boy.setChecked(true);
                    cb_sex_girl.setChecked(false);
                }
            }
        });

        cb_sex_girl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    sex = "2";
                    cb_sex_girl.setChecked(true);
                    cb_sex_boy.setChecked(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_issue_people_back:
            // Back and cancel both close the form without saving anything.
            case R.id.button_cancel_issue:
                finish();
                break;
            case R.id.iv_add_people_head:
                requestPermission(0);
            break;
            case R.id.rl_select_birthday:
                showtimepicker(tv_select_birthday);
                break;
            case R.id.rl_set_reward_price:
                showreward();
                break;
            case R.id.rl_last_time:
                showtimepicker(tv_lasttime);
                break;
        }
    }

    /**
     * Asks for the image, video and partial-selection media permissions, showing the interceptor's
     * rationale text. The callback opens a single-image gallery picker without a camera entry, and
     * its result comes back to onActivityResult under TO_PIC.
     */
    private void requestPermission(int type){
        // READ_MEDIA_VISUAL_USER_SELECTED: 从 Android 14 起用户可只授权部分照片和视频
        XXPermissions.with(this)
                .permission("android.permission.READ_MEDIA_IMAGES")
                .permission("android.permission.READ_MEDIA_VIDEO")
                .permission("android.permission.READ_MEDIA_VISUAL_USER_SELECTED")
                .interceptor(new PermissionInterceptor("我们将从你的相册或者拍照界面来获取图片,用于上传丢失人员照片功能"))
                .request((permissions, all) -> {
                    PictureSelector.create(this)
                            .openGallery(SelectMimeType.ofImage())
                            .setMaxSelectNum(1)//最大选择图片数量
                            .isDisplayCamera(false)//是否显示拍照
                            .setImageEngine(GlideEngine.createGlideEngine())//资源加载引擎
                            .setSelectionMode(SelectModeConfig.SINGLE)
                            .forResult(TO_PIC);//跳转的请求码
                });
    }

    /*发布信息*/
    private void getUserInfo(String offer_reward_name,String offer_reward_price,String lose_date,String lose_place,String lose_desc,String lose_sex,String lose_age,String lose_phone){
        // Despite its name, this method posts the notice (action loseAdd), not a user lookup. Its
        // parameters arrive from either the issue button or userBalance.
        RequestParams requestParams = new RequestParams("https://www.birdnest.example/App_VirtualGifts.ashx");
        requestParams.addBodyParameter("actionname","loseAdd");
        // The user id comes from the stored "id" preference, or an empty string when none is
        // stored.
        requestParams.addBodyParameter("u_id",(String) SharedPreferencesUtils.get("id",""));
        requestParams.addBodyParameter("offer_reward_name",offer_reward_name); //丢失人员姓名
        requestParams.addBodyParameter("offer_reward_price",offer_reward_price); //悬赏金额
        requestParams.addBodyParameter("lose_date",lose_date); //最后一次看到时间
        requestParams.addBodyParameter("lose_place",lose_place); //最后一次看到地点
        requestParams.addBodyParameter("lose_desc",lose_desc); //丢失特征描述
        requestParams.addBodyParameter("lose_sex",lose_sex);//1=男，2=女
        requestParams.addBodyParameter("lose_age",lose_age); //年龄
        requestParams.addBodyParameter("offer_phone",lose_phone);
        // Multipart encoding is needed to upload the photo. videopath is turned back into a file
        // path through AppUtil.getRealFilePath before it is attached as file1.
        requestParams.setMultipart(true);
        requestParams.addBodyParameter("file1",new File(AppUtil.getRealFilePath(mActivity,Uri.parse(videopath))));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserInfo" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 200){
                        // On success the form simply closes and returns no result to the screen
                        // that opened it.
                        finish();
                    }else{
                        AppUtil.myToast(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserInfo" + ex.getMessage());
                // After a network failure the user can tap issue again once the 2-second debounce
                // has passed.
                AppUtil.myToast("发布失败，请重试");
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

    /**
     * One picker serves both date fields; the text view to fill is passed in. The chosen date is
     * written as yyyy-MM-dd.
     */
    private void showtimepicker(TextView tv) {
        TimePickerView pvTime = new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // date.getTime() gives milliseconds, which are turned into a string
                        // because stampToDate takes the timestamp as text.
                        tv.setText(AppUtil.stampToDate(date.getTime() + "","yyyy-MM-dd"));
                    }
                })
                .isDialog(true)
                .build();
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            // Stretches the picker's container to full width with no side margins and pins it to
            // the bottom, so the dialog shows as a bottom sheet.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.1f);//设置背景色暗度
            }
        }
        pvTime.show();
    }

    /**
     * The first dialog asks whether to set a reward. Confirming opens the price dialog; cancelling
     * leaves any earlier reward as it is.
     */
    private void showreward() {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View theme_style = inflater.inflate(R.layout.reward_dialog, null);
        dialog = new AlertDialog.Builder(mActivity)
                .setView(theme_style)
                .create();
        TextView tv_cancel_reward = theme_style.findViewById(R.id.tv_cancel_reward);
        TextView tv_setting_reward = theme_style.findViewById(R.id.tv_setting_reward);
        // The lambda reads the dialog field, which each call replaces, so it always dismisses the
        // dialog created last.
        tv_cancel_reward.setOnClickListener(v -> dialog.dismiss());

        tv_setting_reward.setOnClickListener(v -> {
                dialog.dismiss();
            showrewardprice();
        }
        );
        // Touches outside the dialog do not close it; only its two buttons do.
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    private void showrewardprice() {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View theme_style = inflater.inflate(R.layout.price_dialog, null);
        pricedialog = new AlertDialog.Builder(mActivity)
                .setView(theme_style)
                .create();
        EditText edit_price = theme_style.findViewById(R.id.edit_price);
        TextView tv_cancel_price = theme_style.findViewById(R.id.tv_cancel_price);
        TextView tv_price_sure = theme_style.findViewById(R.id.tv_price_sure);
        tv_cancel_price.setOnClickListener(v -> pricedialog.dismiss());
        tv_price_sure.setOnClickListener(v -> {
                    // Only empty input is rejected here. The text goes into tv_reward_price
                    // unchanged and is later parsed as a double in userBalance.
                    if (edit_price.getText().toString().equals("")){
                        AppUtil.myToast("请输入金额");
                        return;
                    }
                pricedialog.dismiss();
                tv_reward_price.setText(edit_price.getText().toString());
                // Reveals the reward label once a price is set; nothing in this class hides it
                // again.
                tv_is_reward_price.setVisibility(View.VISIBLE);
            }
        );
        pricedialog.setCanceledOnTouchOutside(false);
        pricedialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        pricedialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: if the picker is cancelled, the previous photo and videopath
        // stay as they were.
        if (resultCode == RESULT_OK && requestCode == TO_PIC) {
            List<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
            // The picker is in single-selection mode, so only the first entry is read. The same
            // path string is used later by getUserInfo to find the file to upload.
            videopath = selectList.get(0).getPath();
            Picasso.get().load(videopath).into(iv_add_people_head);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On every finger-down, AppUtil.hideKeyboard is given the touch and the focused view. The
        // event is still passed to super so that views receive the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            AppUtil.hideKeyboard(ev, view, mActivity);
        }
        return super.dispatchTouchEvent(ev);
    }


    private void checkCondition(){

    }
    /**
     * Fetches the account balance (action userBalance) for the stored user id before a notice with
     * a reward is posted.
     */
    private void userBalance(){
        RequestParams requestParams = new RequestParams("https://www.birdnest.example/App_VirtualGifts.ashx");
        requestParams.addBodyParameter("actionname","userBalance");
        requestParams.addBodyParameter("u_id",(String) SharedPreferencesUtils.get("id",""));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserInfo" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 200){
                        UserBalance usb = mGson.fromJson(result, new TypeToken<UserBalance>(){}.getType());
                        String price = tv_reward_price.getText().toString(); //悬赏
                        // The balance arrives as a string in the first entry of obj and is parsed
                        // as a double below.
                        String money = usb.getObj().get(0).getUser_balance(); //账户余额
                        double yuemoney = Double.parseDouble(money);
                        // The comparison is strict. With a reward of 50, a balance of 50 opens the
                        // recharge prompt, while a balance of 50.01 posts the notice.
                        if (yuemoney > Double.parseDouble(price)){
                            // The form is read again at response time, so the values posted are
                            // the views' current contents rather than those checked when issue was
                            // tapped.
                            getUserInfo(edit_people_name.getText().toString(),price,
                                    tv_lasttime.getText().toString(),edit_last_address.getText().toString(),
                                    edit_last_desc.getText().toString(),sex,tv_select_birthday.getText().toString(),
                                    edit_my_phone.getText().toString());
                        }else{
                            showapplytop();
                        }
                    }else{
                        AppUtil.myToast(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

    /**
     * Recharge prompt shown when the balance does not exceed the reward. The title, the message
     * (balance too low, recharge first?) and both button labels are set here in code.
     */
    private void showapplytop() {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View theme_style = inflater.inflate(R.layout.apply_top_dialog, null);
        applydialog = new AlertDialog.Builder(mActivity)
                .setView(theme_style)
                .create();
        TextView tv_dialog_title = theme_style.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_content = theme_style.findViewById(R.id.tv_dialog_content);
        TextView tv_cancel_apply = theme_style.findViewById(R.id.tv_cancel_apply);
        TextView tv_apply = theme_style.findViewById(R.id.tv_apply);

        tv_dialog_title.setText("提示");
        tv_dialog_content.setText("账户余额不足，是否先充值");
        tv_cancel_apply.setText("取消");
        tv_apply.setText("充值");
        tv_cancel_apply.setOnClickListener(v ->
                applydialog.dismiss());
        // Opens RechargeActivity while the dialog and the form stay open, so after recharging the
        // user returns to the same form and must tap issue again.
        tv_apply.setOnClickListener(v ->
                startActivity(new Intent(mActivity, RechargeActivity.class))
        );
        applydialog.setCanceledOnTouchOutside(false);
        applydialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        applydialog.show();
    }
}
