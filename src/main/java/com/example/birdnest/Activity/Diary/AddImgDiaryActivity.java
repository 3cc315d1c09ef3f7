/*
 * Lets the user compose a diary entry of one media kind and submit it to the diary service. The
 * intent extra "type" picks the kind: 0 is an image-capable rich text editor, 1 is a video list
 * and 2 is an audio list. Gallery pickers, a voice-selection screen and an in-dialog recorder each
 * yield a local path. That path goes through onActivityResult or stopRecording into uploadFile,
 * which posts it and stores the returned server path in pathcover, inserts it into the editor, or
 * appends it to vediolist or audiolist. The paper list is fetched at creation, and choosing a
 * paper sets pathpaper and the background. The debounced save button runs sateData, which checks
 * the stored user id, lets getcontent join the list paths, and posts through one of four add
 * methods chosen by the "typename" extra.
 */
package com.example.birdnest.Activity.Diary;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.qzb.richeditor.RichEditor;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.FileUtils;
import com.example.birdnest.Activity.Gift.SelectVoiceActivity;
import com.example.birdnest.Activity.Login.LoginRegisterActivity;
import com.example.birdnest.Adapter.AddAudioAdapter;
import com.example.birdnest.Adapter.AddImgAdapter;
import com.example.birdnest.Adapter.AddVedioAdapter;
import com.example.birdnest.Adapter.PaperAdapter;
import com.example.birdnest.Modle.GetXLDiaryPaper;
import com.example.birdnest.Modle.UploadFile;
import com.example.birdnest.R;
import com.example.birdnest.Session.ImgDiary;
import com.example.birdnest.Session.Path;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Base64Object;
import com.example.birdnest.Utils.GlideEngine;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.MusicLoader;
import com.example.birdnest.Utils.PermissionInterceptor;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.example.birdnest.Utils.SpaceItemDecoration;
import com.example.birdnest.Utils.WindowSoftModeAdjustResizeExecutor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.add_img_diary_activity)
public class AddImgDiaryActivity extends Activity implements View.OnClickListener, AddImgAdapter.AddImgListen, AddVedioAdapter.AddVedioListen
        , AddAudioAdapter.AddAudioListen, PaperAdapter.PaperListen {

    /**
     * Used only when type is 0; its HTML becomes the Base64-encoded diary_richtext field on save.
     */
    @ViewInject(R.id.editor)
    private RichEditor editor;

    private AddImgAdapter addImgAdapter;
    private AddVedioAdapter addVedioAdapter;
    private AddAudioAdapter addAudioAdapter;
    private Gson mGson;
    /**
     * Kind code from the intent, defaulting to 0. For values other than 0, 1 or 2, initview
     * configures no media list and the add button does nothing.
     */
    private int type=0;
    private Activity mActivity;
    private PaperAdapter paperAdapter;
    @ViewInject(R.id.add_img_scrollView)
    private NestedScrollView add_img_scrollView;
    /**
     * A single progress dialog is reused for every upload; it is built in onCreate before any
     * upload can start.
     */
    ProgressDialog dia = null;
    /**
     * Holds the most recent upload response; only its first entry is read.
     */
    private UploadFile UF;
    private static final int REQUESTCODE = 998;
    private GetXLDiaryPaper GXDP;
    @ViewInject(R.id.rl_add_img_diary)
    private RelativeLayout rl_add_img_diary;
    @ViewInject(R.id.iv_add_img_diary_back)
    private ImageView iv_add_img_diary_back;
    @ViewInject(R.id.ed_add_diary_content)
    private EditText ed_add_diary_content;
    @ViewInject(R.id.iv_add_diary_type)
    private ImageView iv_add_diary_type;
    @ViewInject(R.id.tv_add_diary_type_name)
    private TextView tv_add_diary_type_name;
    @ViewInject(R.id.xr_img_diary)
    private XRecyclerView xr_img_diary;
    @ViewInject(R.id.rl_add_img_paper)
    private RelativeLayout rl_add_img_paper;
    @ViewInject(R.id.rl_add_img_envelope)
    private RelativeLayout rl_add_img_envelope;
    @ViewInject(R.id.hlv_paper)
    private RecyclerView hlv_paper;
    @ViewInject(R.id.iv_up_img_envelope)
    private ImageView iv_up_img_envelope;
    @ViewInject(R.id.rl_up_img_envelope)
    private RelativeLayout rl_up_img_envelope;
    @ViewInject(R.id.rl_select_img_paper)
    private RelativeLayout rl_select_img_paper;
    @ViewInject(R.id.tv_save_img_diary)
    private TextView tv_save_img_diary;
    @ViewInject(R.id.ed_imh_diary_title)
    private EditText ed_imh_diary_title;
    /**
     * Decides in initview whether the envelope button is shown at all.
     */
    private boolean isenvelope=false;
    private List<ImgDiary> imgDiaries=new ArrayList<>();
    /**
     * Each entry pairs the server save path with the full URL returned by an upload; getcontent
     * joins the save paths with commas.
     */
    private List<Path> vediolist=new ArrayList<>();
    /**
     * Same structure as vediolist, filled by audio uploads, whether picked or recorded.
     */
    private List<Path> audiolist=new ArrayList<>();
    /**
     * Selects which server action sateData calls; a value outside the four handled cases makes
     * saving do nothing.
     */
    private String typename="";
    @ViewInject(R.id.rl_add_img_keyboard)
    private RelativeLayout rl_add_img_keyboard;
    /**
     * Request codes that route picker results in onActivityResult; each maps to a different
     * uploadFile kind.
     */
    private static final int TO_PIC=110;
    private static final int TO_VEDIO=111;
    private static final int TO_AUDIO=112;
    private  static final int TO_ENVELOPE=115;
    /**
     * Last local path handed to uploadFile, reused for images, videos and picked audio alike.
     */
    private String videopath="";
    /**
     * Server paths sent on save; each stays an empty string until the matching upload or paper
     * choice fills it.
     */
    private String pathcover="";
    private String pathpaper="";
    private String pathaudio="";
    private String pathvedio="";
    /**
     * Plain text of ed_add_diary_content, captured by getcontent just before a save request.
     */
    private String diary_text="";
    /**
     * Paper options from the server; OnClick keeps exactly one of them flagged as selected after a
     * tap.
     */
    private List<GetXLDiaryPaper.ObjBean>diarylist=new ArrayList<>();
    @ViewInject(R.id.rl_addimg_bg)
    private RelativeLayout rl_addimg_bg;
    private MusicLoader.MusicInfo info;
    private AlertDialog dialog;
    private AlertDialog recorddialog;
    /**
     * Created on the main thread, so the recording timer's ticks update the dialog's TextView on
     * that thread.
     */
    private Handler handler=new Handler();
    /**
     * Seconds shown in the record dialog; reset to 0 whenever the timer stops.
     */
    private int recLen=0;
    /**
     * True while the record dialog's button is in its started state; the button's next tap stops
     * instead of starts.
     */
    boolean isstart=false;
    private MediaRecorder mRecorder;
    /**
     * True means the next onRecord call starts a recording. It is flipped to false after a start
     * and set back to true by onRecord(false) and releaseRecorder.
     */
    private boolean mStartRecording = true;
    private String mFileName = "";
    /**
     * Absolute output file for the current recording, built by setFileNameAndPath and later
     * uploaded.
     */
    private String mFilePath = "";
    private long mStartingTimeMillis = 0;
    /**
     * Recording duration in milliseconds, computed in stopRecording from mStartingTimeMillis.
     */
    private long mElapsedMillis = 0;
    private TimerTask mIncrementTimerTask = null;
    // Held here because Picasso keeps only a weak reference to its Target.
    private Target paperTarget;
    /**
     * Views must be injected before initview touches them. The paper request is posted here, and
     * its callback arrives later on the main thread, after initview has created paperAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity=this;
        mGson=new Gson();
        AppUtil.setNativeLightStatusBar(mActivity,true);
        // Missing extras fall back to kind 0 and no envelope.
        type=mActivity.getIntent().getIntExtra("type",0);
        isenvelope=mActivity.getIntent().getBooleanExtra("isenvelope",false);
        typename=mActivity.getIntent().getStringExtra("typename");
        WindowSoftModeAdjustResizeExecutor.assistActivity(this);
        getXLDiaryPaper();
        dia = new ProgressDialog(mActivity);
        initview();
    }

    /**
     * Wires the click handlers, builds the horizontal paper list, and configures only the widgets
     * for the current kind.
     */
    private void initview() {
        // Taps within 2000 ms of the last one are ignored, so one press cannot post the same entry
        // twice.
        ClickUtils.applySingleDebouncing(tv_save_img_diary, 2000,v->{
            sateData();
        });
        iv_add_img_diary_back.setOnClickListener(this);
        rl_add_img_diary.setOnClickListener(this);
        rl_add_img_paper.setOnClickListener(this);
        rl_add_img_envelope.setOnClickListener(this);
        rl_add_img_keyboard.setOnClickListener(this);
        iv_up_img_envelope.setOnClickListener(this);
        paperAdapter=new PaperAdapter(mActivity,diarylist,this);
        LinearLayoutManager manager=new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hlv_paper.setLayoutManager(manager);
        hlv_paper.addItemDecoration(new SpaceItemDecoration(0, AppUtil.dp2px(5),0,0));
        hlv_paper.setAdapter(paperAdapter);
        // The paper list sits inside scrolling content, so its own nested scrolling is turned off.
        hlv_paper.setNestedScrollingEnabled(false);
        if (isenvelope){
            rl_add_img_envelope.setVisibility(View.VISIBLE);
        }else {
            rl_add_img_envelope.setVisibility(View.GONE);
        }
       // Image kind: the rich editor replaces the plain EditText. Selected images are uploaded and
       // inserted into the editor rather than listed.
       if (type==0){
           iv_add_diary_type.setBackgroundResource(R.mipmap.add_img_icon);
           tv_add_diary_type_name.setText("图片");
           ed_add_diary_content.setVisibility(View.GONE);
           editor.setVisibility(View.VISIBLE);
           editor.setPlaceholder("请输入内容，长按闪烁光标进行粘贴文本");
           editor.setEditorHeight(300);
           editor.setPadding(5, 0, 0, AppUtil.dp2px(20));
           editor.setEditorBackgroundColor(Color.parseColor("#FFFFFF"));
       }else if (type==1){
           iv_add_diary_type.setBackgroundResource(R.mipmap.add_vedio_diary_icon);
           tv_add_diary_type_name.setText("视频");
           add_img_scrollView.setVisibility(View.VISIBLE);
           addVedioAdapter=new AddVedioAdapter(mActivity,vediolist,this);
           LinearLayoutManager manager1=new LinearLayoutManager(mActivity);
           manager1.setStackFromEnd(true);
           xr_img_diary.setLayoutManager(manager1);
           xr_img_diary.addItemDecoration(new SpaceItemDecoration(0,0,0,AppUtil.dp2px(10)));
           xr_img_diary.setAdapter(addVedioAdapter);
           xr_img_diary.setLoadingMoreProgressStyle(2);
           xr_img_diary.setLimitNumberToCallLoadMore(1);
           xr_img_diary.setLoadingMoreEnabled(false);
           xr_img_diary.setPullRefreshEnabled(false);
           xr_img_diary.setNestedScrollingEnabled(false);
       }else if (type==2){
           iv_add_diary_type.setBackgroundResource(R.mipmap.add_audio_icon);
           tv_add_diary_type_name.setText("音频");
           add_img_scrollView.setVisibility(View.VISIBLE);
           addAudioAdapter=new AddAudioAdapter(mActivity,audiolist,this);
           LinearLayoutManager manager1=new LinearLayoutManager(mActivity);
           manager1.setStackFromEnd(true);
           xr_img_diary.setLayoutManager(manager1);
           xr_img_diary.addItemDecoration(new SpaceItemDecoration(0,0,0,AppUtil.dp2px(10)));
           xr_img_diary.setAdapter(addAudioAdapter);
           xr_img_diary.setLoadingMoreProgressStyle(2);
           xr_img_diary.setLimitNumberToCallLoadMore(1);
           xr_img_diary.setLoadingMoreEnabled(false);
           xr_img_diary.setPullRefreshEnabled(false);
           xr_img_diary.setNestedScrollingEnabled(false);
       }
    }

    /**
     * Dispatches the activity's own click targets; the save button is handled separately by the
     * debounced listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_add_img_diary_back:
                finish();
                break;
            case R.id.rl_add_img_diary:
                // The editor is focused first, then gallery permission is requested. The picker
                // opens only from the granted callback and returns through TO_PIC.
                if (type==0){
                    editor.focusEditor();
                    XXPermissions.with(this)
                            .permission(Permission.READ_MEDIA_IMAGES)
                            .permission(Permission.READ_MEDIA_VIDEO)
                            .permission(Permission.READ_MEDIA_VISUAL_USER_SELECTED)
                            .interceptor(new PermissionInterceptor("我们将从你的相册来获取图片,用于添加照片功能"))
                            .request((permissions, all) -> {
                                PictureSelector.create(AddImgDiaryActivity.this)
                                        .openGallery(SelectMimeType.ofImage())
                                        .setMaxSelectNum(1)
                                        .isDisplayCamera(false)
                                        .setImageEngine(GlideEngine.createGlideEngine())
                                        .setSelectionMode(SelectModeConfig.SINGLE)
                                        .forResult(TO_PIC);
                            });

                }else if (type==1){
                    XXPermissions.with(this)
                            .permission(Permission.READ_MEDIA_IMAGES)
                            .permission(Permission.READ_MEDIA_VIDEO)
                            .permission(Permission.READ_MEDIA_VISUAL_USER_SELECTED)
                            .interceptor(new PermissionInterceptor("我们将从你的相册获取视频,用于添加视频功能"))
                            .request((permissions, all) -> {
                                PictureSelector.create(AddImgDiaryActivity.this)
                                        .openGallery(SelectMimeType.ofVideo())
                                        .setMaxSelectNum(1)
                                        .isDisplayCamera(false)
                                        .setImageEngine(GlideEngine.createGlideEngine())
                                        .setSelectionMode(SelectModeConfig.SINGLE)
                                        .forResult(TO_VEDIO);
                            });
                }else if(type==2){
                    showaudio();
                }
                break;
            // The paper and envelope panels are mutually exclusive. Opening either one hides the
            // other, and tapping an open panel's button closes both.
            case R.id.rl_add_img_paper:
                if (rl_select_img_paper.getVisibility()==View.VISIBLE){
                    rl_select_img_paper.setVisibility(View.GONE);
                    rl_up_img_envelope.setVisibility(View.GONE);
                }else {
                    rl_select_img_paper.setVisibility(View.VISIBLE);
                    rl_up_img_envelope.setVisibility(View.GONE);
                }

                break;
            case R.id.rl_add_img_envelope:
                if (rl_up_img_envelope.getVisibility()==View.VISIBLE){
                    rl_up_img_envelope.setVisibility(View.GONE);
                    rl_select_img_paper.setVisibility(View.GONE);
                }else {
                    rl_up_img_envelope.setVisibility(View.VISIBLE);
                    rl_select_img_paper.setVisibility(View.GONE);
                }
                break;
            // Picks one image to use as the envelope cover; it returns via TO_ENVELOPE and is
            // uploaded as kind 0.
            case R.id.iv_up_img_envelope:
                XXPermissions.with(this)
                        .permission(Permission.READ_MEDIA_IMAGES)
                        .permission(Permission.READ_MEDIA_VIDEO)
                        .permission(Permission.READ_MEDIA_VISUAL_USER_SELECTED)
                        .interceptor(new PermissionInterceptor("我们将从你的相册来获取图片,用于添加照片功能"))
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                PictureSelector.create(AddImgDiaryActivity.this)
                                        .openGallery(SelectMimeType.ofImage())
                                        .setMaxSelectNum(1)
                                        .isDisplayCamera(false)
                                        .setImageEngine(GlideEngine.createGlideEngine())
                                        .setSelectionMode(SelectModeConfig.SINGLE)
                                        .forResult(TO_ENVELOPE);
                            }


                        });

                break;
            // The keyboard is hidden only when isSoftShowing reports it open and the decor view is
            // attached to a window.
            case R.id.rl_add_img_keyboard:
                View v1 = getWindow().peekDecorView();
                if (isSoftShowing() && null != v1 && null != v1.getWindowToken()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 保存数据
     */
    private void sateData() {
    // An absent or empty stored user id means no login, so the login prompt replaces the save.
    if (SharedPreferencesUtils.get("id","")==null|| SharedPreferencesUtils.get("id","").equals(""))
    {
        showapplytop();
    }else {
        // Each category needs a non-empty title. getcontent must run before the add call because
        // it rebuilds diary_text, pathaudio and pathvedio from the current lists.
        switch (typename){
            case "养育":
                if (ed_imh_diary_title.getText().toString().equals("")){
                    AppUtil.myToast("请输入标题");
                }else {
                    getcontent();
                    xlyangyuadd(ed_imh_diary_title.getText().toString(),diary_text, editor.getHtml(),pathcover,pathpaper,pathaudio,pathvedio);
                }
                break;
            case "家书":
                if (ed_imh_diary_title.getText().toString().equals("")){
                    AppUtil.myToast("请输入标题");
                }else {
                    getcontent();
                    XLJiashuAdd(ed_imh_diary_title.getText().toString(),diary_text, editor.getHtml(),pathcover,pathpaper,pathaudio,pathvedio);
                }
                break;
            case "家乡":
                if (ed_imh_diary_title.getText().toString().equals("")){
                    AppUtil.myToast("请输入标题");
                }else {
                    getcontent();
                    XLGuxiangAdd(ed_imh_diary_title.getText().toString(),diary_text, editor.getHtml(),pathcover,pathpaper,pathaudio,pathvedio);
                }
                break;
            case "叮嘱":
                if (ed_imh_diary_title.getText().toString().equals("")){
                    AppUtil.myToast("请输入标题");
                }else {
                    getcontent();
                    XLDingzhuAdd(ed_imh_diary_title.getText().toString(),diary_text, editor.getHtml(),pathcover,pathpaper,pathaudio,pathvedio);
                }
                break;
            default:
                break;
        }

    }
    }

    /**
     * 添加叮嘱
     */
    private void XLDingzhuAdd(String title, String text,String richText, String pathcover, String pathpaper, String pathaudio, String pathvedio) {
        // Builds a form POST carrying the user id, title, text and all four media paths; unset
        // paths go as empty strings.
        RequestParams entity=new RequestParams("https://api.diary-service.example/App_VirtualGifts.ashx");
        entity.addBodyParameter("actionname","XLDingzhuAdd");
        entity.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id",""));
        entity.addBodyParameter("diary_title",title);
        entity.addBodyParameter("diary_text",text);
        // A null editor HTML is sent as an empty field; otherwise the HTML is Base64-encoded
        // through Base64Object before sending.
        if (richText==null){
            entity.addBodyParameter("diary_richtext","");
        }else {
            entity.addBodyParameter("diary_richtext", Base64Object.stringToBase64(richText));
        }
        entity.addBodyParameter("diary_pathcover",pathcover);
        entity.addBodyParameter("diary_pathpaper",pathpaper);
        entity.addBodyParameter("diary_pathaudio",pathaudio);
        entity.addBodyParameter("diary_pathvideo",pathvedio);
        // On code 200 the screen closes. Any other code shows the server's message and keeps the
        // draft open. A malformed body or a network error is only logged, so the user can tap save
        // again.
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("XLDingzhuAdd"+result);
                JSONObject jsonObject= null;
                try {
                    jsonObject = new JSONObject(result);
                    int code=jsonObject.getInt("code");
                    if (code!=200){
                        AppUtil.myToast(jsonObject.getString("message"));
                    }else {
                        AppUtil.myToast("添加成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("XLDingzhuAdd"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("XLDingzhuAdd结束了");
            }
        });
    }

    /**
     * 添加家乡
     */
    private void XLGuxiangAdd(String title, String text, String richText, String pathcover, String pathpaper, String pathaudio, String pathvedio) {
        // Same request shape and response handling as XLDingzhuAdd; only the actionname sent to
        // the server differs.
        RequestParams entity=new RequestParams("https://api.diary-service.example/App_VirtualGifts.ashx");
        entity.addBodyParameter("actionname","XLGuxiangAdd");
        entity.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id",""));
        entity.addBodyParameter("diary_title",title);
        entity.addBodyParameter("diary_text",text);
        if (richText==null){
            entity.addBodyParameter("diary_richtext","");
        }else {
            entity.addBodyParameter("diary_richtext", Base64Object.stringToBase64(richText));
        }
        entity.addBodyParameter("diary_pathcover",pathcover);
        entity.addBodyParameter("diary_pathpaper",pathpaper);
        entity.addBodyParameter("diary_pathaudio",pathaudio);
        entity.addBodyParameter("diary_pathvideo",pathvedio);
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("XLGuxiangAdd"+result);
                JSONObject jsonObject= null;
                try {
                    jsonObject = new JSONObject(result);
                    int code=jsonObject.getInt("code");
                    if (code!=200){
                        AppUtil.myToast(jsonObject.getString("message"));
                    }else {
                        AppUtil.myToast("添加成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("XLGuxiangAdd"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("XLGuxiangAdd");
            }
        });
    }

    /**
     * 添加家书
     */
    private void XLJiashuAdd(String title, String text, String richText,String pathcover, String pathpaper, String pathaudio, String pathvedio) {
        // Same contract as the other add methods, with its own actionname. Success finishes the
        // activity and failure leaves the draft for retry.
        RequestParams entity=new RequestParams("https://api.diary-service.example/App_VirtualGifts.ashx");
        entity.addBodyParameter("actionname","XLJiashuAdd");
        entity.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id",""));
        entity.addBodyParameter("diary_title",title);
        entity.addBodyParameter("diary_text",text);
        if (richText==null){
            entity.addBodyParameter("diary_richtext","");
        }else {
            entity.addBodyParameter("diary_richtext", Base64Object.stringToBase64(richText));
        }
        entity.addBodyParameter("diary_pathcover",pathcover);
        entity.addBodyParameter("diary_pathpaper",pathpaper);
        entity.addBodyParameter("diary_pathaudio",pathaudio);
        entity.addBodyParameter("diary_pathvideo",pathvedio);
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("xlyangyuadd"+result);
                JSONObject jsonObject= null;
                try {
                    jsonObject = new JSONObject(result);
                    int code=jsonObject.getInt("code");
                    if (code!=200){
                        AppUtil.myToast(jsonObject.getString("message"));
                    }else {
                        AppUtil.myToast("添加成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("xlyangyuadd"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("xlyangyuadd结束了");
            }
        });
    }

    /**
     * 添加养育
     */
    private void xlyangyuadd(String title, String text ,String richText, String pathcover, String pathpaper, String pathaudio, String pathvedio) {
        // Same fields and Base64 rich-text rule as the other three add methods, sent under the
        // XLYangyuAdd action.
        RequestParams entity=new RequestParams("https://api.diary-service.example/App_VirtualGifts.ashx");
        entity.addBodyParameter("actionname","XLYangyuAdd");
        entity.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id",""));
        entity.addBodyParameter("diary_title",title);
        entity.addBodyParameter("diary_text",text);
        if (richText==null){
            entity.addBodyParameter("diary_richtext","");
        }else {
            entity.addBodyParameter("diary_richtext", Base64Object.stringToBase64(richText));
        }
        entity.addBodyParameter("diary_pathcover",pathcover);
        entity.addBodyParameter("diary_pathpaper",pathpaper);
        entity.addBodyParameter("diary_pathaudio",pathaudio);
        entity.addBodyParameter("diary_pathvideo",pathvedio);
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("xlyangyuadd"+result);
                JSONObject jsonObject= null;
                try {
                    jsonObject = new JSONObject(result);
                    int code=jsonObject.getInt("code");
                    if (code!=200){
                        AppUtil.myToast(jsonObject.getString("message"));
                    }else {
                        AppUtil.myToast("添加成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("xlyangyuadd"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("xlyangyuadd结束了");
            }
        });
    }

    /**
     * 获取信笺数据
     */
    private void getXLDiaryPaper() {
        // Fetches the paper catalogue without a user id, so it works before login as well.
        RequestParams entity=new RequestParams("https://api.diary-service.example/App_VirtualGifts.ashx");
        entity.addBodyParameter("actionname","getXLDiaryPaper");
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getXLDiaryPaper"+result);
                JSONObject jsonObject= null;
                try {
                    jsonObject = new JSONObject(result);
                    int code=jsonObject.getInt("code");
                    if (code!=200){
                        AppUtil.myToast(jsonObject.getString("message"));
                    }else {
                        // The whole body is parsed into GetXLDiaryPaper, then diarylist is
                        // refilled in place. Every item is unselected so no paper looks chosen
                        // until the user taps one.
                        GXDP=mGson.fromJson(result,new TypeToken<GetXLDiaryPaper>(){}.getType());
                        diarylist.clear();
                        diarylist.addAll(GXDP.getObj());
                        for (int i=0;i<diarylist.size();i++){
                            diarylist.get(i).setSelect(false);
                        }
                        paperAdapter.UpData(diarylist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getXLDiaryPaper"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getXLDiaryPaper结束了");
            }
        });
    }

    /**
     * 上传图片或者视频音频
     */
    private void uploadFile(String path, int type) {
        // The blocking progress dialog is shown before the request and dismissed in onFinished,
        // which xUtils calls after success, error or cancellation.
        dia.setMessage("正在加载");
        dia.setCanceledOnTouchOutside(false);
        dia.show();
        // Multipart POST with a fixed path_type of "4". The file is read from the path after
        // resolving it through Uri.parse and AppUtil.getRealFilePath.
        RequestParams params=new RequestParams("https://api.diary-service.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","uploadFile");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("path_type","4");
        params.setMultipart(true);
        params.addBodyParameter("file1", new File(AppUtil.getRealFilePath(mActivity, Uri.parse(path))));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("uploadFile"+result);
                JSONObject jsonObject= null;
                try {
                    jsonObject = new JSONObject(result);
                    int code=jsonObject.getInt("code");
                    if (code!=200){
                        AppUtil.myToast(jsonObject.getString("message"));
                    }else {
                        UF=mGson.fromJson(result,new TypeToken<UploadFile>(){}.getType());
                        // This type parameter shadows the activity's kind field. It uses its own
                        // codes: 0 envelope cover, 1 editor image, 2 video, 3 audio.
                        if (type==0){
                            // Stores the server path; if the upload does not succeed, pathcover
                            // keeps its previous value.
                            pathcover=UF.getObj().get(0).getPath();
                            // The preview loads the full URL while pathcover keeps the
                            // server-relative path, which is what the save request sends.
                            Picasso.get().load(UF.getObj().get(0).getFullpath()).fit().into(iv_up_img_envelope);
                        }else if (type==1){
                            //插入图片
                            editor.insertImage(UF.getObj().get(0).getFullpath(), "", 100);
                            //将光标移至文本末尾
                            editor.moveToEnd();
                        }else if (type==2){
                            //添加视频
                           vediolist.add(new Path(UF.getObj().get(0).getPath(),UF.getObj().get(0).getFullpath()));
                            // addVedioAdapter exists only for kind 1, and kind-2 uploads start
                            // only from TO_VEDIO, which is reachable only in kind 1.
                            addVedioAdapter.Updata(vediolist);
                        }else if (type==3){
                            // Both picked and recorded audio land here. The adapter exists only
                            // for kind 2, the only kind that opens the audio dialog.
                            audiolist.add(new Path(UF.getObj().get(0).getPath(),UF.getObj().get(0).getFullpath()));
                            addAudioAdapter.Updata(audiolist);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("uploadFile"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dia.dismiss();
                LOG.E("uploadFile结束了");
            }
        });
    }

    /**
     * 判断软键盘是否显示
     */
    private boolean isSoftShowing() {
        //获取当屏幕内容的高度
        int screenHeight = getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // Treats the keyboard as open when the visible frame ends above two thirds of the decor
        // height. For example, height 1920 gives 1920*2/3 = 1280, so a visible bottom of 1000
        // means open and 1920 means closed.
        return screenHeight * 2 / 3 > rect.bottom;
    }

    /**
     * 删除图片
     */
    @Override
    public void OnDel(int position) {
        // Deleting clears the image field but keeps the entry, so positions of the other items do
        // not shift.
        imgDiaries.get(position).setImg("");
        addImgAdapter.Updata(imgDiaries);
    }

    /**
     * 获取内容
     */
    @Override
    public void Edit(int p, String content) {
        LOG.E("第"+p+content);
        // Stores per-item text as the adapter reports edits; position p must be a valid index into
        // imgDiaries.
        imgDiaries.get(p).setContnet(content);
    }

    /**
     * 删除视频
     */
    @Override
    public void OnDelVedio(int position) {
        // Removing the entry is enough to drop it from the save, because getcontent rebuilds
        // pathvedio from the list each time.
        vediolist.remove(position);
        addVedioAdapter.Updata(vediolist);
    }

    @Override
    public void OnDelAudio(int position) {
        // Same as video deletion: the next getcontent no longer includes this entry's save path.
        audiolist.remove(position);
        addAudioAdapter.Updata(audiolist);
    }

    @Override
    public void OnClick(int position) {
        // Single selection: the tapped position is flagged and all others cleared before the
        // adapter is refreshed.
        for (int i=0;i<diarylist.size();i++){
            if (i==position){
                diarylist.get(i).setSelect(true);
            }else {
                diarylist.get(i).setSelect(false);
            }
        }
        paperAdapter.UpData(diarylist);
        // pathpaper changes immediately, even if the background image later fails to load.
        pathpaper=diarylist.get(position).getPaper_path();
        rl_select_img_paper.setVisibility(View.GONE);
        // The background and the transparent editor colour change only when the bitmap arrives, so
        // the paper shows through the editor text.
        Picasso.get().load(diarylist.get(position).getPaper_showpath()).into(paperTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Drawable bg=new BitmapDrawable(bitmap);
                rl_addimg_bg.setBackground(bg);
                editor.setEditorBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and dialogs return without RESULT_OK and are ignored.
        if (resultCode== RESULT_OK){
            switch (requestCode){
                case TO_PIC:
                    // The picker was set to single selection, so only element 0 is used. Images
                    // upload as kind 1, which inserts them into the editor.
                    List<LocalMedia> images = PictureSelector.obtainSelectorList(data);
                    videopath=images.get(0).getPath();
                    uploadFile(videopath,1);
                    break;
                case TO_VEDIO:
                    List<LocalMedia> vedios = PictureSelector.obtainSelectorList(data);
                    File file = new File(AppUtil.getRealFilePath(mActivity, Uri.parse(vedios.get(0).getPath())));
                    // Integer MiB check: a 21.9 MiB file gives 22958899/1048576 = 21 and is
                    // uploaded, while 22 MiB gives 22 and is refused with a toast.
                    if (FileUtils.getLength(file)/(1024*1024)>21){
                        AppUtil.myToast("文件大小超过20M,无法上传");
                    }else {
                        videopath=vedios.get(0).getPath();
                        uploadFile(videopath,2);
                    }
                    break;
                case TO_AUDIO:
                    // SelectVoiceActivity returns a MusicInfo parcelable under "entity"; its URL
                    // is uploaded as audio kind 3.
                    info = data.getParcelableExtra("entity");
                    videopath=info.getUrl();
                    uploadFile(videopath,3);
                    break;
                case TO_ENVELOPE:
                    List<LocalMedia> envelope=PictureSelector.obtainSelectorList(data);
                    // The cover upload (kind 0) sets pathcover and previews the image on the
                    // envelope button.
                    String coverpath=envelope.get(0).getPath();
                    uploadFile(coverpath,0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取数据
     */
    private void getcontent(){
        // Both joined paths are reset first, so repeated saves do not accumulate. For example,
        // save paths "a" and "b" become "a,b" and an empty list gives "".
        diary_text=ed_add_diary_content.getText().toString();
        pathaudio="";
        pathvedio="";
        if (audiolist.size()>0){
            for (int i=0;i<audiolist.size();i++){
                if (i<audiolist.size()-1){
                    pathaudio=  pathaudio+audiolist.get(i).getSavepath()+",";
                }else {
                    pathaudio=  pathaudio+audiolist.get(i).getSavepath();
                }
            }
        }
        if (vediolist.size()>0){
            for (int i=0;i<vediolist.size();i++){
                if (i<vediolist.size()-1){
                    pathvedio=pathvedio+vediolist.get(i).getSavepath()+",";
                }else {
                    pathvedio=pathvedio+vediolist.get(i).getSavepath();
                }
            }
        }
        LOG.E(pathvedio+"pathvedio");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
       // Pending timer ticks are dropped and any live recorder is stopped and released without
       // uploading. The adapters exist only for their own kind, hence the null checks.
       handler.removeCallbacksAndMessages(null);
       releaseRecorder();
       if (addAudioAdapter!=null){
           addAudioAdapter.player();
       }
       if (addVedioAdapter!=null){
           addVedioAdapter.player();
       }
    }

    /**
     * 选择录音
     */
    private void showaudio() {
        // The chooser is stored in the shared dialog field, which showapplytop also uses.
        // Recording opens showRecord, and choosing opens SelectVoiceActivity for TO_AUDIO.
        View view= LayoutInflater.from(mActivity).inflate(R.layout.select_dialog,null);
        dialog=new AlertDialog.Builder(mActivity).setView(view).create();
        TextView tv_record_audio=view.findViewById(R.id.tv_record_audio);
        TextView tv_select_audio=view.findViewById(R.id.tv_select_audio);
        Button button_cancel_select=view.findViewById(R.id.button_cancel_select);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        tv_record_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showRecord();

            }
        });
        tv_select_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent=new Intent(mActivity, SelectVoiceActivity.class);
                startActivityForResult(intent,TO_AUDIO);
            }
        });
        button_cancel_select.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
        // The window is docked to the bottom edge at full width with wrap-content height.
        WindowManager.LayoutParams params=dialog.getWindow().getAttributes();
                params.gravity=Gravity.BOTTOM;
                params.width= ViewGroup.LayoutParams.MATCH_PARENT;
                params.height=ViewGroup.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(params);
    }


    /**
     * 录音弹窗
     */
    private void showRecord(){
        // The recording timer and the recorder are driven by one button whose state lives in
        // isstart and mStartRecording.
        View view1=LayoutInflater.from(mActivity).inflate(R.layout.record_dialog,null);
        recorddialog=new AlertDialog.Builder(mActivity).setView(view1).create();
        TextView tv_record_audio_time=view1.findViewById(R.id.tv_record_audio_time);
        TextView tv_record_cancel=view1.findViewById(R.id.tv_record_cancel);
        ImageView iv_record_start_or_stop=view1.findViewById(R.id.iv_record_start_or_stop);
        recorddialog.setCanceledOnTouchOutside(false);
        recorddialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Reschedules itself every 1000 ms, so recLen counts whole seconds from the first tap
        // until removeCallbacks stops it.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // handler自带方法实现定时器
                recLen++;
                tv_record_audio_time.setText(AppUtil.secondsToFormat(recLen));
                handler.postDelayed(this, 1000);
            }
        };
        // Cancel stops the timer and discards any recording through releaseRecorder, which does
        // not upload.
        tv_record_cancel.setOnClickListener(v -> {
            recLen=0;
            handler.removeCallbacks(runnable);
            isstart=false;
            releaseRecorder();
            recorddialog.dismiss();
        });
        iv_record_start_or_stop.setOnClickListener(v -> {
            // First tap: the timer starts at once. With storage permission held, the recorder
            // starts and the flag flips to false. Without it, both permissions are requested and
            // no recorder starts on this tap.
            if (!isstart){
                isstart=true;
                handler.postDelayed(runnable, 0);
                iv_record_start_or_stop.setBackgroundResource(R.mipmap.record_stop_icon);
                if (ContextCompat.checkSelfPermission(mActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED){
                    // Storage permission not granted yet
                    ActivityCompat.requestPermissions(mActivity,
                            new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.RECORD_AUDIO
                            },
                            1);
                }else{
                    // Already given the permission!
                    onRecord(mStartRecording);
                    mStartRecording = !mStartRecording;
                }

            }else {
                // Second tap: the timer resets. Only when a recorder was started (flag false) is
                // it stopped, which also uploads the file, before the dialog closes.
                recLen=0;
                handler.removeCallbacks(runnable);
                isstart=false;
                iv_record_start_or_stop.setBackgroundResource(R.mipmap.record_start_icon);
                if (!mStartRecording){
                    onRecord(mStartRecording);
                }
                recorddialog.dismiss();
            }
        });

        recorddialog.show();
        WindowManager.LayoutParams params=recorddialog.getWindow().getAttributes();
        params.gravity=Gravity.BOTTOM;
        params.width= ViewGroup.LayoutParams.MATCH_PARENT;
        params.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        recorddialog.getWindow().setAttributes(params);
    }

    /**
     * Start begins a new recording. Stop finalises and uploads it, resets the flag for the next
     * recording, and clears the keep-screen-on window flag.
     */
    private void onRecord(boolean start){
        if (start) {
            startRecording();
        } else {
            stopRecording();
            mStartRecording = true;
            Toast.makeText(mActivity,"录音结束...",Toast.LENGTH_SHORT).show();
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

    }

    public void startRecording() {
        // A fresh unique output path is chosen for each recording, and its folder is created
        // before the recorder opens it.
        setFileNameAndPath();
        new File(mFilePath).getParentFile().mkdirs();

        // MPEG-4 container with AAC audio, mono, 44100 Hz, 192000 bit/s, written to mFilePath.
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setOutputFile(mFilePath);
        mRecorder.setAudioChannels(1);
        mRecorder.setAudioSamplingRate(44100);
        mRecorder.setAudioEncodingBitRate(192000);

        try {
            mRecorder.prepare();
            mRecorder.start();
            // The start time is recorded only after a successful start; a prepare failure just
            // shows a toast.
            mStartingTimeMillis = System.currentTimeMillis();

        } catch (IOException e) {
            Log.e("Gan", "prepare() failed");
            Toast.makeText(mActivity,"录音失败",Toast.LENGTH_SHORT).show();
        }

    }
  public   void setFileNameAndPath() {
        File f;

        // The name is regenerated from the current millisecond time until no existing regular file
        // matches, under a SoundRecorder folder in external storage.
        do {
            mFileName = getString(R.string.default_file_name)
                    + "_" + (System.currentTimeMillis()) + ".mp4";
            mFilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            mFilePath += "/SoundRecorder/" + mFileName;


            f = new File(mFilePath);
        } while (f.exists() && !f.isDirectory());
    }
    /**
     * Finalises the recorder and then uploads mFilePath as kind 3, which appends it to audiolist.
     * The upload call runs even when no recorder was active.
     */
    public  void stopRecording(){
        if(mRecorder != null){

            try{
                // stop() throws when recording never started or captured no data; that recorder
                // is released, and a fresh one is created only so release() below has an object
                // to free.
                mRecorder.stop();
            }catch(RuntimeException ex){
                //even if we did not start recording successfully
                mRecorder.release();
                mRecorder = new MediaRecorder();
            }

            mRecorder.release();
            mRecorder = null;

        }

        // Elapsed time is measured from the last successful start.
        mElapsedMillis = (System.currentTimeMillis() - mStartingTimeMillis);
        if(mIncrementTimerTask != null){
            mIncrementTimerTask.cancel();
            mIncrementTimerTask = null;
        }
        LOG.E("mFilePath"+mFilePath);
        //上传录音
        try {
            AppUtil.checkExist(mFilePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        uploadFile(mFilePath,3);
    }

    /**
     * Stops and frees any recorder without uploading, and resets the flag so the next start tap
     * records again.
     */
    private void releaseRecorder() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException ex) {
                // recording never started or captured no data
            }
            mRecorder.release();
            mRecorder = null;
        }
        mStartRecording = true;
    }

    /**
     * 登录弹框
     */
    private void showapplytop() {
        // Reuses the shared dialog field. Choosing yes opens the login screen while this activity
        // stays underneath, so the draft survives for another save attempt.
        View view= LayoutInflater.from(mActivity).inflate(R.layout.apply_top_dialog,null);
        dialog=new AlertDialog.Builder(mActivity).setView(view ).create();
        TextView tv_dialog_title=(TextView)view .findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_content=(TextView)view .findViewById(R.id.tv_dialog_content);
        TextView tv_cancel_apply=(TextView)view .findViewById(R.id.tv_cancel_apply);
        TextView tv_apply=(TextView)view .findViewById(R.id.tv_apply);
        tv_dialog_title.setText("请登录再进行操作");
        tv_dialog_content.setText("是否登录？");
        tv_cancel_apply.setText("否");
        tv_apply.setText("是");
        tv_cancel_apply.setOnClickListener(v -> {
            dialog.dismiss();
        });
        tv_apply.setOnClickListener(v -> {
            dialog.dismiss();
           startActivity(new Intent(mActivity,LoginRegisterActivity.class));
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }




    private String[]strings=new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

}
