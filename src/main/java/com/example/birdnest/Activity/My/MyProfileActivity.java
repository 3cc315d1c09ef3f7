/*
 * Shows and edits the signed-in user's profile (avatar, nickname, sex, birthday, region and phone)
 * by posting form requests to one remote handler, with an "actionname" parameter choosing the
 * server action. On creation it injects the views, fetches the profile and fills both the rows and
 * the fields that later updates resend. The nickname, sex and birthday editors each change their
 * field and call userUpdate, which always sends nickname, sex, sign and all three region ids
 * together, then re-fetches the profile when the server reports success. The region runs as a
 * chain of list request, picker, next list request, and only the area picker commits. The avatar
 * path is: permission request, single-image gallery pick, onActivityResult, then a multipart
 * upload.
 */
package com.example.birdnest.Activity.My;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.example.birdnest.Modle.GetUserInfo;
import com.example.birdnest.Modle.ProvinceList;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.CircleTransform;
import com.example.birdnest.Utils.GlideEngine;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.PermissionInterceptor;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.my_profile_activity)
public class MyProfileActivity extends Activity implements View.OnClickListener {


    /**
     * Always this activity; it serves as the Context for dialogs, inflaters, pickers and file path
     * resolution.
     */
    private Activity mActivity;
    /**
     * Request code passed to forResult in requestPermission and matched in onActivityResult to
     * recognise the gallery result.
     */
    private static final int TO_PIC = 111;
    private Gson mGson;
    /**
     * Holds the last parsed profile reply; userUpdateTou also overwrites it with its own reply.
     */
    private GetUserInfo GUI;
    /**
     * Holds whichever region list (province, city or area) was parsed most recently; each picker
     * opens straight after its own list is parsed, so the index it returns maps into this list.
     */
    private ProvinceList PL;
    /**
     * Sex code sent to the server: "0" shows as unset, "1" as "男", "2" as "女"; it stays "" until
     * the profile arrives.
     */
    private String sex = "";
    /**
     * Path string of the image picked in the gallery, set in onActivityResult and read by
     * userUpdateTou.
     */
    private String videopath = "";
    /**
     * Committed province, city and area ids; every userUpdate sends these three, whatever row was
     * edited.
     */
    private String p_id = "";
    private String c_id = "";
    private String a_id = "";
    /**
     * Pending province and city ids from the first two picker steps; they only reach p_id and c_id
     * once an area is picked.
     */
    private String new_p_id = "";
    private String new_c_id = "";
    /**
     * Set true by the first successful profile reply and never reset; userUpdate checks it.
     */
    private boolean userInfoLoaded = false;
    /**
     * Display names of the picked province, city and area, joined without separators into the
     * address row.
     */
    private String province = "";
    private String city = "";
    private String arce="";

    /**
     * Option labels for the three picker stages; each is cleared and refilled from its own list
     * reply.
     */
    private  ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<String> options2Items = new ArrayList<>();
    private ArrayList<String> options3Items = new ArrayList<>();
    /**
     * user_sign is shown in the birthday row and is overwritten with the formatted date by
     * showtimepicker.
     */
    private String name = "";
    private String user_sign ="";

    /**
     * These view fields are null until x.view().inject(this) runs, so nothing may touch them
     * before that call in onCreate.
     */
    @ViewInject(R.id.iv_my_profile_back)
    private ImageView iv_my_profile_back;

    @ViewInject(R.id.iv_my_profile_head)
    private ImageView iv_my_profile_head;

    @ViewInject(R.id.rl_my_profile_name)
    private RelativeLayout rl_my_profile_name;

    @ViewInject(R.id.tv_my_profile_name)
    private TextView tv_my_profile_name;

    @ViewInject(R.id.rl_sex)
    private RelativeLayout rl_sex;

    @ViewInject(R.id.tv_sex)
    private TextView tv_sex;

    @ViewInject(R.id.rl_birthday)
    private RelativeLayout rl_birthday;

    @ViewInject(R.id.tv_birthday)
    private TextView tv_birthday;

    @ViewInject(R.id.rl_address)
    private RelativeLayout rl_address;

    @ViewInject(R.id.tv_address)
    private TextView tv_address;

    @ViewInject(R.id.rl_my_phone)
    private RelativeLayout rl_my_phone;

    @ViewInject(R.id.tv_my_phone)
    private TextView tv_my_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede initivew and any view access, or the injected fields are still null and
        // setOnClickListener throws.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        // The fetch is asynchronous while initivew runs at once, so rows are clickable before the
        // profile arrives; edits made then hit the userInfoLoaded guard in userUpdate.
        getUserInfo();
        initivew();
    }

    private void initivew() {
        iv_my_profile_back.setOnClickListener(this);
        iv_my_profile_head.setOnClickListener(this);
        rl_my_profile_name.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        rl_birthday.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        rl_my_phone.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view id; the phone row is registered but its case does
        // nothing.
        switch (view.getId()) {
            case R.id.iv_my_profile_back:
                finish();
                break;
            case R.id.iv_my_profile_head:
                requestPermission();
                break;
            case R.id.rl_my_profile_name:
                NameDialog();
                break;
            case R.id.rl_sex:
                SexDialog();
                break;
            case R.id.rl_birthday:
                showtimepicker();
                break;
            case R.id.rl_address:
                getProvinceList();
                break;
            case R.id.rl_my_phone:
                break;
        }

    }


    /**
     * Asks for the three media-read permissions; the interceptor shows the given rationale text,
     * and the gallery opens only in the callback once everything is granted.
     */
    private void requestPermission() {
        XXPermissions.with(this)
                .permission("android.permission.READ_MEDIA_IMAGES")
                .permission("android.permission.READ_MEDIA_VIDEO")
                .permission("android.permission.READ_MEDIA_VISUAL_USER_SELECTED")
                .interceptor(new PermissionInterceptor("我们将从你的相册或者拍照界面来获取图片,用于您的修改您的头像"))
                .request((permissions, all) -> {
                    // A partial grant ends here silently: no gallery opens and no message is
                    // shown.
                    if (!all) {
                        return;
                    }

                    // Opens an image-only gallery with one selectable item and no camera tile; the
                    // choice comes back to onActivityResult under TO_PIC.
                    PictureSelector.create(MyProfileActivity.this)
                            .openGallery(SelectMimeType.ofImage())
                            .setMaxSelectNum(1) //选择图片最大张数
                            .isDisplayCamera(false) //选项中拍摄按钮是否显示 默认值为真显示
                            .setImageEngine(GlideEngine.createGlideEngine())
                            .setSelectionMode(SelectModeConfig.SINGLE)//SINGLE(单种)和MULTIPLE(多种)
                            .forResult(TO_PIC);
                });
    }


    /**
     * Posts getUserInfo for the stored user id, then on a 200 reply seeds the edit fields, sets
     * userInfoLoaded and fills every row and the avatar; any other code only shows the server
     * message.
     */
    private void getUserInfo(){
        RequestParams params = new RequestParams("https://www.birdnest.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","getUserInfo");
        // The user id comes from shared preferences key "id", defaulting to "" when absent.
        params.addBodyParameter("u_id",(String) SharedPreferencesUtils.get("id",""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserInfo"+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A non-200 reply leaves every field and userInfoLoaded unchanged, so a failed
                    // first fetch keeps userUpdate blocked.
                    if (jsonObject.getInt("code")!=200){
                        AppUtil.myToast(jsonObject.getString("message"));
                    }else {
                        // These fields are seeded from the server so a later userUpdate for one
                        // item resends the others unchanged. Before this reply arrives they are
                        // all empty strings, so userUpdate sends nothing until userInfoLoaded is set.
                        GUI = mGson.fromJson(result, new TypeToken<GetUserInfo>() {}.getType());
                        // Only the first entry of obj is read; the reply is expected to hold at
                        // least one.
                        sex = GUI.getObj().get(0).getSex();
                        name= GUI.getObj().get(0).getName();
                        user_sign = GUI.getObj().get(0).getSign();
                        p_id = GUI.getObj().get(0).getProvinceid();
                         c_id = GUI.getObj().get(0).getCityid();
                         a_id = GUI.getObj().get(0).getAreaid();
                        userInfoLoaded = true;
                        // An empty nickname shows the placeholder "未填写" instead of a blank row.
                        if (GUI.getObj().get(0).getName().equals("")){
                            tv_my_profile_name.setText("未填写");
                        }else {
                            tv_my_profile_name.setText(GUI.getObj().get(0).getName());
                        }
                        // Maps sex codes to labels; a code outside "0" to "2" leaves the row's
                        // existing text as it is.
                        if (GUI.getObj().get(0).getSex().equals("0")){
                            tv_sex.setText("未填写");
                        }else if (GUI.getObj().get(0).getSex().equals("1")){
                            tv_sex.setText("男");
                        }else if (GUI.getObj().get(0).getSex().equals("2")){
                            tv_sex.setText("女");
                        }
                        // The sign value is what the birthday row displays.
                        if (GUI.getObj().get(0).getSign().equals("")){
                            tv_birthday.setText("未填写");
                        }else {
                            tv_birthday.setText(GUI.getObj().get(0).getSign());
                        }
                        // Only the province decides whether the placeholder shows; otherwise
                        // province, city and area names are joined directly.
                        if(GUI.getObj().get(0).getProvince().equals("")){
                            tv_address.setText("未填写");
                        }else {
                            tv_address.setText(GUI.getObj().get(0).getProvince()+GUI.getObj().get(0).getCity()+GUI.getObj().get(0).getArea());
                        }

                        tv_my_phone.setText(GUI.getObj().get(0).getPhone());
                        // Picasso fetches the avatar URL and crops it into a circle with
                        // CircleTransform.
                        Picasso.get()
                                .load(GUI.getObj().get(0).getImgpath())
                                .transform(new CircleTransform())
                                .into(iv_my_profile_head);
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged; no rows change and no message is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserInfo"+ex.getMessage());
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
     * Uploads the picked image as multipart field "file1" with the user id; on success it just
     * re-parses the reply into GUI, because onActivityResult has already shown the new avatar
     * locally.
     */
    private void userUpdateTou(){
        RequestParams params = new RequestParams("https://www.birdnest.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","userUpdateTou");
        params.addBodyParameter("u_id",(String) SharedPreferencesUtils.get("id",""));
        params.setMultipart(true);
        // The gallery path is first turned into a filesystem path by AppUtil.getRealFilePath
        // before being wrapped in a File.
        params.addBodyParameter("file1",new File(AppUtil.getRealFilePath(mActivity,Uri.parse(videopath))));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userUpdateTou"+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code")!=200){
                        AppUtil.myToast(jsonObject.getString("message"));
                    }else {
                        GUI = mGson.fromJson(result, new TypeToken<GetUserInfo>() {}.getType());

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userUpdateTou"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("userUpdateTou结束了");
            }
        });
    }

    /**
     * Requests the top-level province list (empty p_id), fills options1Items and opens the first
     * picker; this is the start of the region chain triggered by the address row.
     */
    private void getProvinceList(){
        RequestParams params = new RequestParams("https://www.birdnest.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","getProvinceList");
        params.addBodyParameter("p_id","");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                LOG.E("getUserInfo"+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code")!=200){
                        AppUtil.myToast(jsonObject.getString("message"));
                    }else {
                        PL = mGson.fromJson(result, new TypeToken<ProvinceList>() {}.getType());

                        // Clearing first keeps repeated address taps from appending duplicate
                        // provinces.
                        options1Items.clear();
                        for (int i = 0; i <PL.getObj().size() ; i++) {
                            options1Items.add(PL.getObj().get(i).getName());
                        }
                        showPickerView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserInfo"+ex.getMessage());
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
     * Second link in the chain: fetches the cities of the province id chosen in showPickerView,
     * fills options2Items and opens the city picker.
     */
    private void getCityList(String pid){
        RequestParams params = new RequestParams("https://www.birdnest.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","getCityList");
        params.addBodyParameter("p_id",pid);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                LOG.E("getUserInfo"+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code")!=200){
                        AppUtil.myToast(jsonObject.getString("message"));
                    }else {
                        PL = mGson.fromJson(result, new TypeToken<ProvinceList>() {}.getType());

                        options2Items.clear();
                        for (int i = 0; i <PL.getObj().size() ; i++) {
                            options2Items.add(PL.getObj().get(i).getName());
                        }
                        showPickerView1();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserInfo"+ex.getMessage());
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
     * Third link: fetches the areas of the chosen city id, sent as "c_id", fills options3Items and
     * opens the area picker.
     */
    private void getAreaList(String cid){
        RequestParams params = new RequestParams("https://www.birdnest.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","getAreaList");
        params.addBodyParameter("c_id",cid);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                LOG.E("getUserInfo"+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code")!=200){
                        AppUtil.myToast(jsonObject.getString("message"));
                    }else {
                        PL = mGson.fromJson(result, new TypeToken<ProvinceList>() {}.getType());

                        options3Items.clear();
                        for (int i = 0; i <PL.getObj().size() ; i++) {
                            options3Items.add(PL.getObj().get(i).getName());
                        }
                        showPickerView2();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserInfo"+ex.getMessage());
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
     * The name, sex and sign arguments come from the fields at call time, while the region ids are
     * read from p_id, c_id and a_id directly; a 200 reply triggers getUserInfo so the rows show
     * what the server stored.
     */
    private void userUpdate(String name,String sex,String sign){
        // Before the profile has loaded, this starts a fetch and drops the edit; the row text
        // already changed, but the fetch reply overwrites it and the fields with server values, so
        // the user must edit again.
        if (!userInfoLoaded){
            getUserInfo();
            return;
        }
        RequestParams params = new RequestParams("https://www.birdnest.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","userUpdate");
        params.addBodyParameter("u_id",(String) SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("user_nickname",name);
        params.addBodyParameter("user_sex",sex);
        params.addBodyParameter("user_sign",sign);
        params.addBodyParameter("p_id",p_id);
        params.addBodyParameter("c_id",c_id);
        params.addBodyParameter("a_id",a_id);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userUpdate"+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code")!=200){
                        AppUtil.myToast(jsonObject.getString("message"));
                    }else {
                        // The re-fetch re-seeds every field and row from the server, replacing the
                        // local text set by the dialog or picker.
                        getUserInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userUpdate"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("userUpdate结束了");
            }
        });
    }

    /**
     * Kept in a field so the button listeners can dismiss it; NameDialog builds a new one on every
     * call.
     */
    private AlertDialog Namedialog;
    private void NameDialog() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.name_dialog, null);
        Namedialog = new AlertDialog.Builder(mActivity)
                .setView(view)
                .create();
        EditText ed_user_name = view.findViewById(R.id.ed_user_name);
        TextView tv_cancel_name = view.findViewById(R.id.tv_cancel_name);
        TextView tv_confirm_name = view.findViewById(R.id.tv_confirm_name);
        tv_cancel_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Namedialog.dismiss();
            }
        });
        tv_confirm_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row and name are set from the raw input, including empty text, before the
                // update is sent.
                Namedialog.dismiss();
                tv_my_profile_name.setText(ed_user_name.getText().toString());
                name = ed_user_name.getText().toString();
                userUpdate(name,sex,user_sign);
            }
        });


        // Outside taps do not close the dialog, so only the cancel and confirm buttons end it.
        Namedialog.setCanceledOnTouchOutside(false);
        Window window = Namedialog.getWindow();
        // Transparent window background lets the name_dialog layout's own background and shape
        // show.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        Namedialog.show();

    }
    private AlertDialog Sexdialog;
    /**
     * Bottom sheet with male, female and cancel; a choice sets the code, updates the row and sends
     * userUpdate, while cancel only dismisses.
     */
    private void SexDialog() {
        TextView tv_sex_man, tv_sex_woman,tv_sex_cancel;

        View view = LayoutInflater.from(mActivity).inflate(R.layout.sex_dialog, null);
        Sexdialog = new AlertDialog.Builder(mActivity).setView(view).create();
        tv_sex_man = view.findViewById(R.id.tv_sex_man);
        tv_sex_woman = view.findViewById(R.id.tv_sex_woman);
        tv_sex_cancel = view.findViewById(R.id.tv_sex_cancel);

        Sexdialog.setCanceledOnTouchOutside(false);
        Window window = Sexdialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        tv_sex_man.setOnClickListener(v -> {
            sex="1";
            tv_sex.setText("男");
            Sexdialog.dismiss();
            userUpdate(name,sex,user_sign);
        });
        tv_sex_woman.setOnClickListener(v -> {
            sex="2";
            tv_sex.setText("女");
            Sexdialog.dismiss();
            userUpdate(name,sex,user_sign);
        });
        tv_sex_cancel.setOnClickListener(v -> {
            Sexdialog.dismiss();
        });
        // Window attributes are applied after show(): docked at the bottom, full width, and 195 dp
        // high converted to pixels by AppUtil.dp2px.
        Sexdialog.show();
        WindowManager.LayoutParams layoutParams = Sexdialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;  //设置对话框显示位置
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;  //设置对话框宽度
        layoutParams.height = AppUtil.dp2px(195);  //设置对话框高度
        Sexdialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Opens a date picker as a bottom dialog; the chosen date goes through its millisecond
     * timestamp into AppUtil.stampToDate with pattern "yyyy-MM-dd", is stored as user_sign and is
     * sent with userUpdate.
     */
    private void showtimepicker(){
        TimePickerView  timePickerView = new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                tv_birthday.setText(AppUtil.stampToDate(""+date.getTime(),"yyyy-MM-dd"));
                // Reading back from the row makes user_sign exactly the formatted string shown.
                user_sign = tv_birthday.getText().toString();
                userUpdate(name, sex, user_sign);
            }
        })
                .isDialog(true)
                .build();

        // getDialog is only non-null in dialog mode, which isDialog(true) enables; the null checks
        // keep the layout code from running otherwise.
        Dialog mDialog = timePickerView.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            // Full width at the bottom with zero side margins so the picker spans the screen edge
            // to edge.
            timePickerView.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.1f);//设置背景轻微变暗
            }
        }
        timePickerView.show();

    }


    /**
     * First stage of the region chain: a single-column province picker, so only options1 is used
     * as the index into options1Items and PL.
     */
    private void showPickerView() {// 弹出选择器

        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                LOG.E("options1"+options1);
                // The picked province id is held in new_p_id until an area is chosen.
                // Only the area step below calls userUpdate.
                province=options1Items.get(options1);
                // PL still holds the province list here because this picker opened right after it
                // was parsed.
                new_p_id=PL.getObj().get(options1).getId();
                getCityList(new_p_id);
                LOG.E("pid"+new_p_id);
            }
        })
                .setTitleText("请选择省")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();

        pvOptions.setPicker(options1Items);//省列表
        pvOptions.show();
    }
    /**
     * Second stage: the city picker; its selection is held in city and new_c_id, and getAreaList
     * is requested with it.
     */
    private void showPickerView1() {// 弹出选择器

        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                LOG.E("options1"+options1);
                city=options2Items.get(options1);
                new_c_id=PL.getObj().get(options1).getId();
                // Logs the committed p_id, not the pending new_p_id.
                LOG.E("pid"+p_id);
                getAreaList(new_c_id);
            }
        })
                .setTitleText("请选择市")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();

        pvOptions.setPicker(options2Items);//市列表
        pvOptions.show();
    }
    /**
     * Final stage: the area picker, the only step that changes the committed region ids and sends
     * userUpdate.
     */
    private void showPickerView2() {// 弹出选择器

        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                LOG.E("options1"+options1);
                arce=options3Items.get(options1);
                a_id=PL.getObj().get(options1).getId();
                // The pending ids are promoted together with a_id, so leaving the chain early
                // keeps the old committed region unchanged.
                p_id=new_p_id;
                c_id=new_c_id;
                // Shows the joined names locally; the re-fetch after a successful update replaces
                // this with the server's names.
                tv_address.setText(province+city+arce);
                userUpdate(name, sex, user_sign);
            }
        })
                .setTitleText("请选择区")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();

        pvOptions.setPicker(options3Items);//区列表
        pvOptions.show();
    }

    /**
     * Handles the gallery result: it shows the picked image in circular form at once, then uploads
     * it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick returns a result other than RESULT_OK, so nothing changes.
        if (resultCode==RESULT_OK){
            switch (requestCode){
                case TO_PIC:
                    List<LocalMedia> localPictureStorageList = PictureSelector.obtainSelectorList(data);
                    // Single selection mode means the first entry is the only picked image.
                    videopath= localPictureStorageList.get(0).getPath();
                    // The local image is shown before the upload finishes; the upload's success
                    // does not redraw it.
                    Picasso.get().load(videopath).transform(new CircleTransform()).into(iv_my_profile_head);
                    userUpdateTou();
                    break;
            }
        }
    }
}
