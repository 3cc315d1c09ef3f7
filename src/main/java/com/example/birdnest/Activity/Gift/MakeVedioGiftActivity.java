/*
 * Lets the user build a video gift: pick a local video, upload it and its cover frame, enter a
 * name and price, and submit the gift to the gift service. The price range is fetched on creation
 * and is used both for the price hint and for checking the price on submit. The chosen video flows
 * from the gallery into onActivityResult, then into uploadFile for the video, whose success starts
 * a second uploadFile for the thumbnail. The server paths from these two uploads are kept in
 * fields until giftAdd2 sends them. A MediaPlayer is prepared on the returned video and drawn on a
 * SurfaceView once its surface exists.
 */
package com.example.birdnest.Activity.Gift;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.FileUtils;
import com.example.birdnest.Activity.Video.VideoPlayActivity;
import com.example.birdnest.Modle.GetPriceRange;
import com.example.birdnest.Modle.UploadFile;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.GlideEngine;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.PermissionInterceptor;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.make_vedio_gift_activity)
public class MakeVedioGiftActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.iv_vedio_gift_back)
    private ImageView iv_vedio_gift_back;

    @ViewInject(R.id.iv_add_vedio)
    private ImageView iv_add_vedio;

    @ViewInject(R.id.ed_vedio_gifi_name)
    private EditText ed_vedio_gifi_name;

    @ViewInject(R.id.ed_vedio_gifi_price)
    private EditText ed_vedio_gifi_price;

    @ViewInject(R.id.make_vedio_surfaceView)
    private SurfaceView make_vedio_surfaceView;

    @ViewInject(R.id.button_make_vedio_gifi)
    private Button button_make_vedio_gifi;

    @ViewInject(R.id.tv_add_vedio)
    private TextView tv_add_vedio;

    @ViewInject(R.id.iv_background)
    private ImageView iv_background;

    @ViewInject(R.id.rl_add_vedio)
    private RelativeLayout rl_add_vedio;

    /**
     * Read from the "isnew" intent extra; it decides whether the back button returns RESULT_OK.
     */
    private boolean isnew = false;
    /**
     * Created once in onCreate, reset for each uploaded video, and released in onDestroy.
     */
    private MediaPlayer player;
    /**
     * Stays null until the first successful video upload; that null check makes sure the surface
     * callback is registered only once.
     */
    private SurfaceHolder holder;



    /**
     * Used both for the gallery picker and for the VideoPlayActivity preview, so both results go
     * through the same branch of onActivityResult.
     */
    private static final int TO_VEDIO = 105;
    private static final int REQUESTCODE = 998;
    /**
     * Local path of the picked video; empty means no video is chosen, which makes the add icon
     * open the picker instead of the preview.
     */
    private String videopath = "";
    /**
     * Server path of the uploaded cover image, set when the thumbnail upload succeeds.
     */
    private String firstpic = "";

    /**
     * Price range returned by the server; it stays null until getPriceRange succeeds, and the
     * submit button checks for that.
     */
    private GetPriceRange GPR;
    private UploadFile UF;

    private Activity mActivity;

    /**
     * Server path of the uploaded video; the submit check treats an empty value as "no video
     * chosen".
     */
    private String file = "";
    private Gson mGson;

    ProgressDialog dia = null;
    private AlertDialog dialog;

    private String[] strings = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the layout and the @ViewInject fields, so it must run before initview and
        // getPriceRange touch those views.
        x.view().inject(MakeVedioGiftActivity.this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        isnew = mActivity.getIntent().getBooleanExtra("isnew", false);
        dia  = new ProgressDialog(mActivity);
        player = new MediaPlayer();
        // Started at once so the range is usually known before the user submits; the submit button
        // asks for it again if it is still missing.
        getPriceRange();
        initview();
    }

    private void requestPermission() {
        // Asks for read access to images and video, with the interceptor showing the reason text
        // first. Once access is granted it opens a single-choice, video-only gallery without a
        // camera entry, whose result comes back to onActivityResult under TO_VEDIO.
        XXPermissions.with(this)
                .permission(Manifest.permission.READ_MEDIA_IMAGES)
                .permission(Manifest.permission.READ_MEDIA_VIDEO)
                .permission(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
                .interceptor(new PermissionInterceptor("我们将从你的相册或者照相机来获取视频,用于示例应用礼物的封面制作"))
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        //打开相册
                        PictureSelector.create(MakeVedioGiftActivity.this)
                                .openGallery(SelectMimeType.ofVideo())
                                .setMaxSelectNum(1)
                                .isDisplayCamera(false)

                                .setImageEngine(GlideEngine.createGlideEngine())
                                .setSelectionMode(SelectModeConfig.SINGLE)
                                .forResult(TO_VEDIO);
                    }
                });
    }



    private void initview(){
        iv_vedio_gift_back.setOnClickListener(this);
        iv_add_vedio.setOnClickListener(this);
        button_make_vedio_gifi.setOnClickListener(this);
        rl_add_vedio.setOnClickListener(this);

        // Keeps the price text in a money format while it is typed. Each setText here fires
        // onTextChanged again, but the shortened text no longer matches the rule, so the repeat
        // ends there.
        ed_vedio_gifi_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Drops digits after a leading zero unless a dot follows it: "05" becomes "0",
                // while "0.5" is kept.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1
                        && !s.toString().substring(1, 2).equals(".")) {
                    ed_vedio_gifi_price.setText(s.subSequence(0, 1));
                    ed_vedio_gifi_price.setSelection(1);
                    return;
                }

                // A leading dot is turned into "0." with the cursor after the dot.
                if (s.toString().startsWith(".")) {
                    ed_vedio_gifi_price.setText("0.");
                    ed_vedio_gifi_price.setSelection(2);
                    return;
                }

                if (s.toString().contains(".")) {
                    // Cuts the text to two decimals: for "1.234" the dot is at index 1 and 5 - 1 -
                    // 1 = 3 > 2, so the text becomes the first 1 + 2 + 1 = 4 characters, "1.23".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString()
                                .subSequence(0,
                                        s.toString().indexOf(".") + 2 + 1);
                        ed_vedio_gifi_price.setText(s);
                        ed_vedio_gifi_price.setSelection(s.length());
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_vedio_gift_back:
                // A new gift just closes. Otherwise RESULT_OK is returned to the caller
                // first.
                if (isnew){
                    finish();
                }else {
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
                break;
            // Checks run in order: uploaded video, name, non-empty price, known range, then min
            // and max. Only when all of them pass is the gift sent, with whatever cover path
            // firstpic holds at that moment.
            case R.id.button_make_vedio_gifi:
                if (file.equals("")){
                    AppUtil.myToast("请选择视频");
                }else if (ed_vedio_gifi_name.getText().toString().equals("")){
                    AppUtil.myToast("请填写名称");
                }else {
                    if (ed_vedio_gifi_price.getText().toString().equals("")){
                        AppUtil.myToast("金额不能为空");
                    }else if (GPR == null){
                        AppUtil.myToast("正在获取金额范围，请稍后再试");
                        getPriceRange();
                    }else {
                        // Both bounds are compared as doubles, so with a range of "1" to "100",
                        // "0.5" shows the "不能小于1" tip, "100" passes, and "100.01" shows the
                        // "不能大于100" tip.
                        if (Double.parseDouble(ed_vedio_gifi_price.getText().toString()) < Double.parseDouble(GPR.getObj().getPrice_min())){
                            showdialog("金额不能小于" + GPR.getObj().getPrice_min());
                        }else if (Double.parseDouble(ed_vedio_gifi_price.getText().toString()) > Double.parseDouble(GPR.getObj().getPrice_max())){
                            showdialog("金额不能大于" + GPR.getObj().getPrice_max());
                        }else {
                            giftAdd2(ed_vedio_gifi_name.getText().toString(), ed_vedio_gifi_price.getText().toString(), file, firstpic);
                        }
                    }
                }
                break;
            case R.id.iv_add_vedio:
                // With no video yet, the icon opens the picker; once a video exists, the same icon
                // opens the preview instead.
                if (videopath.equals("")){
                    requestPermission();
                }else {
                    // The fast double-click guard keeps two taps from starting two preview
                    // activities.
                    if (!DoubleUtils.isFastDoubleClick()) {
                        Intent intent = new Intent(this, VideoPlayActivity.class);
                        intent.putExtra("EXTRA_VIDEO_PATH", videopath);
                        intent.putExtra("EXTRA_PREVIEW_VIDEO", true);
                        startActivityForResult(intent, TO_VEDIO);
                    }
                }

                break;
            case R.id.rl_add_vedio:
                if (!DoubleUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(this, VideoPlayActivity.class);
                    intent.putExtra("EXTRA_VIDEO_PATH", videopath);
                    intent.putExtra("EXTRA_PREVIEW_VIDEO", true);
                    startActivityForResult(intent, TO_VEDIO);
                }
                break;

        }
    }

    /**
     * Posts the gift with the uploaded video and cover paths, the user id stored under "id" (empty
     * if missing) and gift type "2". A 200 code shows a success toast and closes the screen; any
     * other code shows the server message. A reply that is not valid JSON only prints a stack
     * trace, and a network error shows a retry toast.
     */
    private void giftAdd2(String gift_name, String gift_price, String gift_path, String gift_path_firstpic) {
        RequestParams requestParams = new RequestParams("https://www.gift-service.example/App_VirtualGifts.ashx");
        requestParams.addBodyParameter("actionname", "giftAdd2");
        requestParams.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id",""));
        requestParams.addBodyParameter("gift_type", "2");
        requestParams.addBodyParameter("gift_des", "");
        requestParams.addBodyParameter("gift_name", gift_name);
        requestParams.addBodyParameter("gift_price", gift_price);
        requestParams.addBodyParameter("gift_filetxt", "");
        requestParams.addBodyParameter("gift_path", gift_path);
        requestParams.addBodyParameter("gift_path_firstpic", gift_path_firstpic);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("giftAdd2" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    }else {
                        AppUtil.myToast("制作成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("giftAdd2" + ex.getMessage());
                AppUtil.myToast("网络异常，请稍后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("giftAdd2结束了");
            }
        });
    }
    /**
     * Loads the allowed price range into GPR and puts it in the price field hint. A non-200 code
     * shows the server message and leaves GPR null, so the submit button will ask for the range
     * again.
     */
    private void getPriceRange() {
        RequestParams requestParams = new RequestParams("https://www.gift-service.example/App_VirtualGifts.ashx");
        requestParams.addBodyParameter("actionname", "getPriceRange");
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LOG.E("getPriceRange" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("code") != 200){
                        AppUtil.myToast(jsonObject.getString("message"));
                    }else {
                        GPR = mGson.fromJson(s, new TypeToken<GetPriceRange>(){}.getType());
                        ed_vedio_gifi_price.setHint("请赋予传单或礼物价值（" + GPR.getObj().getPrice_min() +"元-" + GPR.getObj().getPrice_max() + "元）");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LOG.E("userGiftDelete" + throwable.getMessage());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                LOG.E("userGiftDelete结束了");
            }
        });
    }

    /**
     * Uploads one file as "file1" in a multipart post, with a progress dialog shown. With isadd
     * false, file is a picked video Uri resolved to a real path. With isadd true, the given bitmap
     * is the cover and file is not used.
     */
    private void uploadFile(String file, boolean isadd, Bitmap firstpic) {

        dia.setMessage("正在上传");

        dia.setCanceledOnTouchOutside(false);
        dia.show();

        RequestParams requestParams = new RequestParams("https://www.gift-service.example/App_VirtualGifts.ashx");
        requestParams.addBodyParameter("actionname", "uploadFile");
        requestParams.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id",""));
        requestParams.addBodyParameter("path_type", "1");
        // The cover bitmap is inserted into MediaStore to get a content Uri, which is then
        // resolved to a file path for the multipart body and removed again once the upload ends.
        final Uri uri = isadd ? Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), firstpic, null, null)) : null;
        if (isadd){
            requestParams.setMultipart(true);
            // AppUtil.getRealFilePath turns the temporary MediaStore Uri into a path so the cover
            // can be sent as a File.
            String realFilePath = AppUtil.getRealFilePath(mActivity, uri);
            requestParams.addBodyParameter("file1", new File(realFilePath));
        }else {
            requestParams.setMultipart(true);
            String realFilePath = AppUtil.getRealFilePath(mActivity, Uri.parse(file));
            requestParams.addBodyParameter("file1",new File(realFilePath));
        }
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LOG.E("uploadFile" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getInt("code") != 200){
                        AppUtil.myToast(jsonObject.getString("message"));
                    }else {
                        // Only the first entry of the returned obj list is read, as each call
                        // sends exactly one file.
                        UF = mGson.fromJson(s, new TypeToken<UploadFile>(){}.getType());
                        if (isadd){
                            MakeVedioGiftActivity.this.firstpic = UF.getObj().get(0).getPath();
                        }else {
                            MakeVedioGiftActivity.this.file = UF.getObj().get(0).getPath();
                            // Switches the add area to its play state and shows the local video's
                            // first frame behind it.
                            iv_add_vedio.setBackgroundResource(R.mipmap.video_play_icon);
                            tv_add_vedio.setVisibility(View.GONE);
                            Bitmap firtsbitmap = AppUtil.getVideoThumb(mActivity, videopath);
                            iv_background.setImageBitmap(firtsbitmap);

                            // The data source is set and prepared here; the display is attached in
                            // MyCallBack.surfaceCreated once the surface exists, or here again for
                            // a later video.
                            try {
                                // Reset comes before setDataSource, so a player that already holds
                                // an earlier video can take the new one.
                                player.reset();
                                player.setDataSource(AppUtil.getRealFilePath(mActivity, Uri.parse(file)));
                                if (holder == null) {
                                    holder = make_vedio_surfaceView.getHolder();
                                    holder.addCallback(new MyCallBack());
                                } else if (holder.getSurface().isValid()) {
                                    player.setDisplay(holder);
                                }
                                player.prepare();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // after the video itself, upload its thumbnail as the cover picture
                        if (!isadd){
                            // Chains the cover upload only after the video upload succeeds; a
                            // failed video upload leaves both paths unchanged.
                            uploadFile("", true, AppUtil.getVideoThumb(mActivity, videopath));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LOG.E("uploadFile" + throwable.getMessage());
                AppUtil.myToast("上传失败，请重新上传");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                LOG.E("uploadFile" + "结束了");
                // Dismissing and deleting here runs after success and after error alike, so the
                // temporary MediaStore image is removed either way.
                dia.dismiss();
                if (uri != null) {
                    getContentResolver().delete(uri, null, null);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles both the gallery pick and the preview return, since both use TO_VEDIO.
        if (resultCode == RESULT_OK && requestCode == TO_VEDIO){
            List<LocalMedia> images = PictureSelector.obtainSelectorList(data);
            // A non-empty list starts a new upload. An empty list clears the local path, both
            // server paths and the preview, so the screen goes back to its "add video" state.
            if (images.size() > 0){
                videopath = images.get(0).getPath();
                // The byte length is divided by 1024*1024 using whole-number division, so
                // 20,971,519 bytes gives 19 and is accepted, while 20,971,520 bytes gives 20 and
                // is rejected.
                if (FileUtils.getFileLength(AppUtil.getRealFilePath(mActivity, Uri.parse(videopath)))/ (1024*1024) > 19){
                    videopath = "";
                    AppUtil.myToast( " 文件过大只能上传20M以内的文件");
                }else {
                    uploadFile(videopath, false, null);
                }
            }else {
                videopath = "";
                file = "";
                firstpic = "";
                iv_add_vedio.setBackgroundResource(R.mipmap.add_vedio_icon);
                tv_add_vedio.setVisibility(View.VISIBLE);
                iv_background.setImageBitmap(null);
            }
        }
    }
    /**
     * Shows a tip dialog that closes by itself after 1000 ms. Each call replaces the dialog field
     * and creates its own Timer, which cancels itself after its one run.
     */
    private void showdialog(String tip){
        View view = LayoutInflater.from(mActivity).inflate(R.layout.tips_dialog ,null);
        dialog = new AlertDialog.Builder(mActivity).setView(view).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tv_tip_content = view.findViewById(R.id.tv_tip_content);
        tv_tip_content.setText(tip);
        dialog.show();
        Timer t = new Timer();//设置定时器
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                dialog.dismiss();
                t.cancel();//退出计划任务
            }
        }, 1000);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Calls the keyboard helper on each finger-down, before the touch is passed on to the
        // views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN){
            AppUtil.hideKeyboard(ev, getCurrentFocus(), mActivity);
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void onPause() {
        super.onPause();

    }
    //获取视频缩略图
    public static Bitmap getVideoThumb(String path) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(path);
        return media.getFrameAtTime();
    }

    /**
     * Attaches the player to the SurfaceView's surface when it is created, because setDisplay
     * needs a surface that already exists.
     */
    private class MyCallBack implements SurfaceHolder.Callback{

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            //在surface被创建时设置显示
            player.setDisplay(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stop runs before release, so playback ends before the player's resources are freed.
        player.stop();
        player.release();
    }
}
