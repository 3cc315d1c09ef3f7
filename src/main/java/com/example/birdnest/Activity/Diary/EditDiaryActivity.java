/*
 * Lets the user edit an existing diary entry and save it back to the server. onCreate reads the
 * entry and a numeric type from the launching Intent, starts loading the list of writing papers,
 * and fills the form from the entry. The entry decides one media mode: images inside the rich
 * editor, a video list, or an audio list. Each picked file is uploaded first, and the server path
 * that comes back is stored in shared fields or lists. On save, getcontent joins those lists into
 * comma-separated strings, and type picks one of four update actions, which all send the same body
 * fields.
 */
package com.example.birdnest.Activity.Diary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.qzb.richeditor.RichEditor;

import com.example.birdnest.Activity.Gift.SelectVoiceActivity;
import com.example.birdnest.Adapter.AddAudioAdapter;
import com.example.birdnest.Adapter.AddVedioAdapter;
import com.example.birdnest.Adapter.PaperAdapter;
import com.example.birdnest.Modle.GetXLDiaryPaper;
import com.example.birdnest.Modle.UploadFile;
import com.example.birdnest.Modle.XLGuxiangList;
import com.example.birdnest.R;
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
import com.hjq.permissions.XXPermissions;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.edit_diary_activity)
public class EditDiaryActivity extends Activity implements View.OnClickListener, PaperAdapter.PaperListen, AddVedioAdapter.AddVedioListen, AddAudioAdapter.AddAudioListen {
    @ViewInject(R.id.xr_edit_img_diary)
    private XRecyclerView xr_edit_img_diary;
    @ViewInject(R.id.rl_edit_envelope)
    private RelativeLayout rl_edit_envelope;
    @ViewInject(R.id.rl_edit_img_envelope)
    private RelativeLayout rl_edit_img_envelope;
    @ViewInject(R.id.iv_edit_envelope)
    private ImageView iv_edit_envelope;
    @ViewInject(R.id.iv_edit_diary_type)
    private ImageView iv_edit_diary_type;
    @ViewInject(R.id.tv_edit_diary_type_name)
    private TextView tv_edit_diary_type_name;
    @ViewInject(R.id.rl_edit_img_keyboard)
    private RelativeLayout rl_edit_img_keyboard;
    @ViewInject(R.id.ed_edit_diary_content)
    private EditText ed_edit_diary_content;
    @ViewInject(R.id.ed_edit_diary_title)
    private EditText ed_edit_diary_title;
    @ViewInject(R.id.rl_edit_img_paper)
    private RelativeLayout rl_edit_img_paper;
    @ViewInject(R.id.rl_edit_img_diary)
    private RelativeLayout rl_edit_img_diary;
    @ViewInject(R.id.tv_save_edit_diary)
    private TextView tv_save_edit_diary;
    @ViewInject(R.id.iv_edit_img_diary_back)
    private ImageView iv_edit_img_diary_back;
    @ViewInject(R.id.edit_editor)
    private RichEditor edit_editor;
    @ViewInject(R.id.edit_scrollView)
    private NestedScrollView edit_scrollView;
    @ViewInject(R.id.rl_edit_bg)
    private RelativeLayout rl_edit_bg;
    @ViewInject(R.id.xr_edit_paper)
    private RecyclerView xr_edit_paper;
    @ViewInject(R.id.rl_edit_select_img_paper)
    private RelativeLayout rl_edit_select_img_paper;
    private Activity mActivity;
    private static final int REQUESTCODE = 998;
    private Gson mGson;
    /**
     * Request codes for the picker screens that onActivityResult handles. Each code maps to one
     * uploadFile kind: TO_ENVELOPE to 0, TO_PIC to 1, TO_VEDIO to 2 and TO_AUDIO to 3.
     */
    private static final int TO_PIC = 116;
    private static final int TO_VEDIO = 117;
    private static final int TO_AUDIO = 118;
    private static final int TO_ENVELOPE = 119;
    private AddVedioAdapter addVedioAdapter;
    /**
     * Entries for the video mode, each pairing a stored path with a display path. getcontent joins
     * the stored paths into pathvedio on save.
     */
    private List<Path> vediolist = new ArrayList<>();
    private AddAudioAdapter addAudioAdapter;
    private List<Path> audiolist = new ArrayList<>();
    private PaperAdapter paperAdapter;
    /**
     * The diary being edited, read from the "data" extra. initview and onClick read its fields
     * directly, and its original rich text, video and audio fields keep deciding the media mode
     * for the whole session.
     */
    private XLGuxiangList.ObjBean bean;
    private Bundle bundle;
    /**
     * Chooses the update action on save: 0, 1, 2 or 3, each with its own actionname. Only 0 and 1
     * show the envelope button. Any other value makes save send nothing.
     */
    private int type = 0;
    private List<GetXLDiaryPaper.ObjBean> diarylist = new ArrayList<>();
    private GetXLDiaryPaper GXDP;
    private UploadFile UF;
    /**
     * Holds the local path or URL of the last picked item of any kind. It is passed on to
     * uploadFile.
     */
    private String videopath = "";
    /**
     * Server paths sent on save. pathcover starts from the entry and changes only after a
     * successful envelope upload. pathpaper starts from the entry and changes when a paper is
     * picked in OnClick.
     */
    private String pathcover = "";
    private String pathpaper = "";
    /**
     * Rebuilt by getcontent just before each save, so values left over from an earlier attempt are
     * never sent.
     */
    private String diary_text = "";
    private String pathaudio = "";
    private String pathvedio = "";
    /**
     * One progress dialog is reused for every upload. uploadFile shows it, and onFinished hides it
     * whether the upload worked, failed or was cancelled.
     */
    ProgressDialog dia = null;
    private MusicLoader.MusicInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = EditDiaryActivity.this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        // getExtras returns null when the Intent carries no extras, so bean stays null in that
        // case.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            bean = (XLGuxiangList.ObjBean) bundle.getSerializable("data");
        }
        // With no "type" extra this falls back to 0, the first update action.
        type = mActivity.getIntent().getIntExtra("type", 0);
        dia = new ProgressDialog(mActivity);
        WindowSoftModeAdjustResizeExecutor.assistActivity(this);
        // The paper request is sent before initview creates paperAdapter. xUtils delivers the
        // response on the main thread, after onCreate has returned, so the adapter exists by the
        // time onSuccess calls UpData.
        getXLDiaryPaper();
        initview();
    }

    private String[] strings = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

    /**
     * Asks for the media-read permissions through XXPermissions, with an explanation shown by the
     * interceptor. Only after they are granted does it open the PictureSelector gallery, limited
     * to one item of the given MIME kind and with no camera entry. The chosen item comes back to
     * onActivityResult under the given request code. If the user denies, nothing opens.
     */
    private void requestPermission(int type,int code) {
        XXPermissions.with(this)
                .permission("android.permission.READ_MEDIA_IMAGES")
                .permission("android.permission.READ_MEDIA_VIDEO")
                .permission("android.permission.READ_MEDIA_VISUAL_USER_SELECTED")
                .interceptor(new PermissionInterceptor("我们将从你的相册来获取图片,用于添加照片功能"))
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        PictureSelector.create(EditDiaryActivity.this)
                                .openGallery(type)
                                .setMaxSelectNum(1)
                                .isDisplayCamera(false)
                                .setImageEngine(GlideEngine.createGlideEngine())
                                .setSelectionMode(1)
                                .forResult(code);
                    }
                });
    }

    /**
     * Wires the click handlers, sets up the horizontal paper strip and copies the entry into the
     * form. The first non-empty field in the order rich text, video, then audio picks the media
     * mode. Only the video and audio modes build a list adapter. In image mode, pictures live
     * inside the rich editor's HTML.
     */
    private void initview() {
        iv_edit_img_diary_back.setOnClickListener(this);
        tv_save_edit_diary.setOnClickListener(this);
        rl_edit_img_diary.setOnClickListener(this);
        rl_edit_img_paper.setOnClickListener(this);
        rl_edit_img_envelope.setOnClickListener(this);
        rl_edit_img_keyboard.setOnClickListener(this);
        iv_edit_envelope.setOnClickListener(this);
        paperAdapter = new PaperAdapter(mActivity, diarylist, this);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        xr_edit_paper.setLayoutManager(manager);
        xr_edit_paper.addItemDecoration(new SpaceItemDecoration(0, AppUtil.dp2px(5), 0, 0));
        xr_edit_paper.setAdapter(paperAdapter);
        xr_edit_paper.setNestedScrollingEnabled(false);
        // The envelope button is shown only for types 0 and 1. For types 2 and 3 the cover cannot
        // be changed here, and the entry's pathcover is sent back unchanged.
        if (type == 0 || type == 1) {
            rl_edit_img_envelope.setVisibility(View.VISIBLE);
        } else {
            rl_edit_img_envelope.setVisibility(View.GONE);
        }
        // An empty display path means no paper background, so the rich editor keeps its own
        // background. Otherwise the image is loaded into target, which paints it behind the
        // editor.
        if (!bean.getDiary_showpathpaper().equals("")) {
            Picasso.get().load(bean.getDiary_showpathpaper()).into(target);
        }
        pathcover = bean.getDiary_pathcover();
        pathpaper = bean.getDiary_pathpaper();
        ed_edit_diary_title.setText(bean.getDiary_title());
        ed_edit_diary_content.setText(bean.getDiary_text());
        // The stored rich text is Base64. It is decoded into HTML here, and the update methods
        // encode it back on save.
        edit_editor.setHtml(Base64Object.base64ToString(bean.getDiary_richtext()));
        edit_editor.setVisibility(View.VISIBLE);
        edit_editor.setPadding(5, 0, 0, AppUtil.dp2px(10));
        if (!bean.getDiary_richtext().equals("")) {
            iv_edit_diary_type.setBackgroundResource(R.mipmap.add_img_icon);
            tv_edit_diary_type_name.setText("图片");
        } else {
            if (!bean.getDiary_pathvideo().equals("")) {
                iv_edit_diary_type.setBackgroundResource(R.mipmap.add_vedio_diary_icon);
                tv_edit_diary_type_name.setText("视频");
                // Several videos are stored as one comma-separated string, with a matching display
                // string in the same order. Index i of one pairs with index i of the other. For
                // example, "a,b" with display "A,B" gives two entries, (a,A) and (b,B). A single
                // path without a comma becomes one entry.
                if (bean.getDiary_pathvideo().contains(",")) {
                    String[] strings = bean.getDiary_pathvideo().split(",");
                    String[] strings1 = bean.getDiary_showpathvideo().split(",");
                    for (int i = 0; i < strings.length; i++) {
                        vediolist.add(new Path(strings[i], strings1[i]));
                    }

                } else {
                    vediolist.add(new Path(bean.getDiary_pathvideo(), bean.getDiary_showpathvideo()));
                }
                pathvedio = bean.getDiary_pathvideo();
                edit_scrollView.setVisibility(View.VISIBLE);
                addVedioAdapter = new AddVedioAdapter(mActivity, vediolist, this);
                LinearLayoutManager manager1 = new LinearLayoutManager(mActivity);
                // stackFromEnd keeps the newest entries in view at the bottom as uploads are
                // added. Loading more and pull-to-refresh are turned off because the list is local
                // and complete.
                manager1.setStackFromEnd(true);
                xr_edit_img_diary.setLayoutManager(manager1);
                xr_edit_img_diary.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
                xr_edit_img_diary.setAdapter(addVedioAdapter);
                xr_edit_img_diary.setLoadingMoreProgressStyle(2);
                xr_edit_img_diary.setLimitNumberToCallLoadMore(1);
                xr_edit_img_diary.setLoadingMoreEnabled(false);
                xr_edit_img_diary.setPullRefreshEnabled(false);
                xr_edit_img_diary.setNestedScrollingEnabled(false);
            } else if (!bean.getDiary_pathaudio().equals("")) {
                iv_edit_diary_type.setBackgroundResource(R.mipmap.add_audio_icon);
                tv_edit_diary_type_name.setText("音频");
                // Same pairing as for video: the stored and display audio strings are split on
                // commas and matched by index into audiolist.
                if (bean.getDiary_pathaudio().contains(",")) {
                    String[] strings = bean.getDiary_pathaudio().split(",");
                    String[] strings1 = bean.getDiary_showpathaudio().split(",");
                    for (int i = 0; i < strings.length; i++) {
                        audiolist.add(new Path(strings[i], strings1[i]));
                    }

                } else {
                    audiolist.add(new Path(bean.getDiary_pathaudio(), bean.getDiary_showpathaudio()));
                }
                pathaudio = bean.getDiary_pathaudio();
                edit_scrollView.setVisibility(View.VISIBLE);
                addAudioAdapter = new AddAudioAdapter(mActivity, audiolist, this);
                LinearLayoutManager manager1 = new LinearLayoutManager(mActivity);
                manager1.setStackFromEnd(true);
                xr_edit_img_diary.setLayoutManager(manager1);
                xr_edit_img_diary.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
                xr_edit_img_diary.setAdapter(addAudioAdapter);
                xr_edit_img_diary.setLoadingMoreProgressStyle(2);
                xr_edit_img_diary.setLimitNumberToCallLoadMore(1);
                xr_edit_img_diary.setLoadingMoreEnabled(false);
                xr_edit_img_diary.setPullRefreshEnabled(false);
                xr_edit_img_diary.setNestedScrollingEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches every click registered in initview. Save checks the title, collects the
        // content and sends one update. The media button adds an item for the current mode. The
        // paper and envelope buttons toggle two panels that never show together. The keyboard
        // button hides the soft keyboard. The envelope image starts a cover pick.
        switch (view.getId()) {
            case R.id.iv_edit_img_diary_back:
                finish();
                break;
            // 修改日记
            case R.id.tv_save_edit_diary:
                // An empty title stops the save before anything is collected or sent. The content,
                // media and paper may all be empty.
                if (ed_edit_diary_title.getText().toString().isEmpty()) {
                    AppUtil.myToast("请输入标题");
                    return;
                }
                // getcontent must run before the switch, because the update calls read diary_text,
                // pathaudio and pathvedio, which it rebuilds from the form and the lists.
                getcontent();
                switch (type) {
                    case 0:
                        XLGuxiangUpdate(bean.getDiary_id(), ed_edit_diary_title.getText().toString(), diary_text, edit_editor.getHtml(), pathcover, pathpaper, pathaudio, pathvedio);
                        break;
                    case 1:
                        XLYangyuUpdate(bean.getDiary_id(), ed_edit_diary_title.getText().toString(), diary_text, edit_editor.getHtml(), pathcover, pathpaper, pathaudio, pathvedio);
                        break;
                    case 2:
                        XLJiashuUpdate(bean.getDiary_id(), ed_edit_diary_title.getText().toString(), diary_text, edit_editor.getHtml(), pathcover, pathpaper, pathaudio, pathvedio);
                        break;
                    case 3:
                        XLDingzhuUpdate(bean.getDiary_id(), ed_edit_diary_title.getText().toString(), diary_text, edit_editor.getHtml(), pathcover, pathpaper, pathaudio, pathvedio);
                        break;
                }
                break;
            // 选择图片视频语音
            case R.id.rl_edit_img_diary:
                // The mode comes from the entry's original fields, not from the current lists. So
                // an entry that started as video keeps adding videos even after all of them are
                // deleted.
                if (!bean.getDiary_richtext().isEmpty()) {
                    // The editor gets focus first, so the image that uploadFile inserts later
                    // lands at the editor's cursor.
                    edit_editor.focusEditor();
                    openGallery(SelectMimeType.ofImage(), TO_PIC);
                } else {
                    if (!bean.getDiary_pathvideo().isEmpty()) {
                        openGallery(SelectMimeType.ofVideo(), TO_VEDIO);
                    } else {
                        if (!bean.getDiary_pathaudio().isEmpty()) {
                            startActivityForResult(new Intent(mActivity, SelectVoiceActivity.class), TO_AUDIO);
                        }
                    }
                }
                break;
            case R.id.rl_edit_img_paper:
                // Opening the paper panel always closes the envelope panel, and closing either
                // panel closes both.
                if (rl_edit_select_img_paper.getVisibility() == View.VISIBLE) {
                    rl_edit_select_img_paper.setVisibility(View.GONE);
                    rl_edit_envelope.setVisibility(View.GONE);
                } else {
                    rl_edit_select_img_paper.setVisibility(View.VISIBLE);
                    rl_edit_envelope.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_edit_img_envelope:
                if (rl_edit_envelope.getVisibility() == View.VISIBLE) {
                    rl_edit_envelope.setVisibility(View.GONE);
                    rl_edit_select_img_paper.setVisibility(View.GONE);
                } else {
                    rl_edit_envelope.setVisibility(View.VISIBLE);
                    rl_edit_select_img_paper.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_edit_img_keyboard:
                // isSoftShowing guesses from the window height whether the keyboard is up. The
                // keyboard is hidden only when that guess is true and the decor view is attached
                // to a window.
                if (isSoftShowing()) {
                    // 隐藏软键盘
                    View view1 = getWindow().peekDecorView();
                    if (view1 != null && view1.getWindowToken() != null) {
                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
                break;
            case R.id.iv_edit_envelope:
                openGallery(SelectMimeType.ofImage(), TO_ENVELOPE);
                break;
        }
    }

    private void openGallery(int type,int code) {
        requestPermission(type,code);
    }

    /**
     * Sends the edited entry with the XLGuxiangUpdate action. The rich HTML is Base64-encoded, and
     * a null editor HTML is sent as an empty string. A response code of 200 shows a success toast
     * and closes the screen. Any other code shows the server's message and keeps the form open. A
     * network error or a JSON parse error is only logged, so the user sees no change.
     */
    private void XLGuxiangUpdate(String diary_id, String diary_title, String diary_text, String diary_richtext, String diary_pathcover, String diary_pathpaper, String diary_pathaudio, String diary_pathvideo) {
        RequestParams params = new RequestParams("https://app.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "XLGuxiangUpdate");
        params.addBodyParameter("diary_id", diary_id);
        params.addBodyParameter("diary_title", diary_title);
        params.addBodyParameter("diary_text", diary_text);
        if (diary_richtext == null) {
            params.addBodyParameter("diary_richtext", "");
        } else {
            params.addBodyParameter("diary_richtext", Base64Object.stringToBase64(diary_richtext));
        }
        params.addBodyParameter("diary_pathcover", diary_pathcover);
        params.addBodyParameter("diary_pathpaper", diary_pathpaper);
        params.addBodyParameter("diary_pathaudio", diary_pathaudio);
        params.addBodyParameter("diary_pathvideo", diary_pathvideo);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("XLGuxiangUpdate" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") != 200) {
                        AppUtil.myToast(object.getString("message"));
                    } else {
                        AppUtil.myToast("修改成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("XLGuxiangUpdate" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("XLGuxiangUpdate结束了");
            }
        });
    }

    /**
     * Same request and response handling as XLGuxiangUpdate, only with the XLYangyuUpdate action,
     * used for type 1.
     */
    private void XLYangyuUpdate(String diary_id, String diary_title, String diary_text, String diary_richtext, String diary_pathcover, String diary_pathpaper, String diary_pathaudio, String diary_pathvideo) {
        RequestParams params = new RequestParams("https://app.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "XLYangyuUpdate");
        params.addBodyParameter("diary_id", diary_id);
        params.addBodyParameter("diary_title", diary_title);
        params.addBodyParameter("diary_text", diary_text);
        if (diary_richtext == null) {
            params.addBodyParameter("diary_richtext", "");
        } else {
            params.addBodyParameter("diary_richtext", Base64Object.stringToBase64(diary_richtext));
        }
        params.addBodyParameter("diary_pathcover", diary_pathcover);
        params.addBodyParameter("diary_pathpaper", diary_pathpaper);
        params.addBodyParameter("diary_pathaudio", diary_pathaudio);
        params.addBodyParameter("diary_pathvideo", diary_pathvideo);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("XLYangyuUpdate" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") != 200) {
                        AppUtil.myToast(object.getString("message"));

                    } else {
                        AppUtil.myToast("修改成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("XLYangyuUpdate" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("XLYangyuUpdate结束了");
            }
        });
    }

    /**
     * Same request and response handling as XLGuxiangUpdate, only with the XLJiashuUpdate action,
     * used for type 2.
     */
    private void XLJiashuUpdate(String diary_id, String diary_title, String diary_text, String diary_richtext, String diary_pathcover, String diary_pathpaper, String diary_pathaudio, String diary_pathvideo) {
        RequestParams params = new RequestParams("https://app.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "XLJiashuUpdate");
        params.addBodyParameter("diary_id", diary_id);
        params.addBodyParameter("diary_title", diary_title);
        params.addBodyParameter("diary_text", diary_text);
        if (diary_richtext == null) {
            params.addBodyParameter("diary_richtext", "");
        } else {
            params.addBodyParameter("diary_richtext", Base64Object.stringToBase64(diary_richtext));
        }
        params.addBodyParameter("diary_pathcover", diary_pathcover);
        params.addBodyParameter("diary_pathpaper", diary_pathpaper);
        params.addBodyParameter("diary_pathaudio", diary_pathaudio);
        params.addBodyParameter("diary_pathvideo", diary_pathvideo);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("XLJiashuUpdate" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") != 200) {
                        AppUtil.myToast(object.getString("message"));

                    } else {
                        AppUtil.myToast("修改成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("XLJiashuUpdate" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("XLJiashuUpdate结束了");
            }
        });
    }

    /**
     * Same request and response handling as XLGuxiangUpdate, only with the XLDingzhuUpdate action,
     * used for type 3.
     */
    private void XLDingzhuUpdate(String diary_id, String diary_title, String diary_text, String diary_richtext, String diary_pathcover, String diary_pathpaper, String diary_pathaudio, String diary_pathvideo) {
        RequestParams params = new RequestParams("https://app.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "XLDingzhuUpdate");
        params.addBodyParameter("diary_id", diary_id);
        params.addBodyParameter("diary_title", diary_title);
        params.addBodyParameter("diary_text", diary_text);
        if (diary_richtext == null) {
            params.addBodyParameter("diary_richtext", "");
        } else {
            params.addBodyParameter("diary_richtext", Base64Object.stringToBase64(diary_richtext));
        }
        params.addBodyParameter("diary_pathcover", diary_pathcover);
        params.addBodyParameter("diary_pathpaper", diary_pathpaper);
        params.addBodyParameter("diary_pathaudio", diary_pathaudio);
        params.addBodyParameter("diary_pathvideo", diary_pathvideo);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("XLDingzhuUpdate" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") != 200) {
                        AppUtil.myToast(object.getString("message"));

                    } else {
                        AppUtil.myToast("修改成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("XLDingzhuUpdate" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("XLDingzhuUpdate结束了");
            }
        });
    }

    // 获取日记纸张
    private void getXLDiaryPaper() {
        RequestParams params = new RequestParams("https://app.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getXLDiaryPaper");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getXLDiaryPaper" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") != 200) {
                        AppUtil.myToast(object.getString("message"));
                    } else {
                        // The full response is parsed with Gson, and its obj list replaces
                        // diarylist in place. The adapter was built on this same list object, so
                        // clearing and refilling it keeps them in sync. Every paper starts
                        // unselected.
                        GXDP = mGson.fromJson(result, new TypeToken<GetXLDiaryPaper>() {
                        }.getType());
                        diarylist.clear();
                        diarylist.addAll(GXDP.getObj());
                        for (int i = 0; i < diarylist.size(); i++) {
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
                LOG.E("getXLDiaryPaper" + ex.getMessage());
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
     * Receives the paper bitmaps loaded by initview and OnClick. It is kept in a field because
     * Picasso holds a Target only weakly, so a local target could be collected before the bitmap
     * arrives. A failed load leaves the background as it was.
     */
    Target target = new Target() {

        /**
         * Callback invoked right before your request is submitted.
         */
        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The paper is set as the background of the container. The editor is made transparent
            // so the paper shows through its text.
            android.graphics.drawable.BitmapDrawable drawable = new android.graphics.drawable.BitmapDrawable(bitmap);
            rl_edit_bg.setBackground(drawable);
            edit_editor.setEditorBackgroundColor(android.graphics.Color.TRANSPARENT);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

        }
    };

    /**
     * Uploads one local file as multipart, with the user id from SharedPreferences and path_type
     * "4". The path is parsed as a Uri and resolved to a file path before sending. The type
     * argument says where the returned first object goes: 0 sets pathcover and shows the cover, 1
     * inserts the full URL as an image in the editor, 2 adds a video entry, and 3 adds an audio
     * entry. Only a response code of 200 changes any state.
     */
    private void uploadFile(final String path, final int type) {
        dia.setMessage("正在加载");
        dia.setCanceledOnTouchOutside(false);
        dia.show();
        RequestParams params = new RequestParams("https://app.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "uploadFile");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("path_type", "4");
        params.setMultipart(true);
        params.addBodyParameter("file1", new File(AppUtil.getRealFilePath(mActivity, Uri.parse(path))));
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LOG.E("uploadFile" + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getInt("code") != 200) {
                        AppUtil.myToast(obj.getString("message"));
                    } else {
                        UF = mGson.fromJson(result, new TypeToken<UploadFile>() {
                        }.getType());
                        if (type == 0) {
                            pathcover = UF.getObj().get(0).getPath();
                            Picasso.get().load(UF.getObj().get(0).getFullpath()).fit().into(iv_edit_envelope);
                        } else if (type == 1) {
                            // The image goes in by its full URL, so it is stored inside the rich
                            // HTML that is sent on save. Moving to the end keeps the caret after
                            // the new image.
                            edit_editor.insertImage(UF.getObj().get(0).getFullpath(), "", 100);
                            edit_editor.moveToEnd();
                        } else if (type == 2) {
                            // New entries pair the server's stored path with its full display URL.
                            // getcontent later sends the stored path.
                            vediolist.add(new Path(UF.getObj().get(0).getPath(), UF.getObj().get(0).getFullpath()));
                            addVedioAdapter.Updata(vediolist);
                        } else if (type == 3) {
                            audiolist.add(new Path(UF.getObj().get(0).getPath(), UF.getObj().get(0).getFullpath()));
                            addAudioAdapter.Updata(audiolist);
                        }
                    }
                } catch (JSONException exceptionMessage) {
                    exceptionMessage.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("uploadFile" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // The dialog is dismissed in onFinished, so it closes after success, error or
                // cancel alike.
                dia.dismiss();
                LOG.E("uploadFile结束了");
            }
        });
    }

    @Override
    public void OnClick(int option) {
        for (int i = 0; i < diarylist.size(); i++) {
            if (i == option) {
                diarylist.get(i).setSelect(true);
            } else {
                diarylist.get(i).setSelect(false);
            }
        }
        paperAdapter.UpData(diarylist);
        pathpaper = diarylist.get(option).getPaper_path();
        rl_edit_select_img_paper.setVisibility(View.GONE);
        Picasso.get().load(diarylist.get(option).getPaper_showpath()).into(target);
    }

    @Override
    public void OnDelVedio(int option) {
        // The position comes from the adapter and indexes the same list, so the list and the
        // adapter stay aligned. The next save sends the shorter joined path string.
        vediolist.remove(option);
        addVedioAdapter.Updata(vediolist);
    }

    @Override
    public void OnDelAudio(int option) {
        audiolist.remove(option);
        addAudioAdapter.Updata(audiolist);
    }

    /**
     * Rebuilds the save fields from the current form and lists. The stored paths are joined with
     * commas and no comma follows the last one, so the list a, b, c gives "a,b,c" and an empty
     * list gives "".
     */
    private void getcontent() {
        diary_text = ed_edit_diary_content.getText().toString();
        pathaudio = "";
        if (audiolist.size() > 0) {
            for (int i = 0; i < audiolist.size(); i++) {
                if (i < audiolist.size() - 1) {
                    pathaudio += audiolist.get(i).getSavepath() + ",";
                } else {
                    pathaudio += audiolist.get(i).getSavepath();
                }
            }
        }
        pathvedio = "";
        if (vediolist.size() > 0) {
            for (int i = 0; i < vediolist.size(); i++) {
                if (i < vediolist.size() - 1) {
                    pathvedio += vediolist.get(i).getSavepath() + ",";
                } else {
                    pathvedio += vediolist.get(i).getSavepath();
                }
            }
        }
        LOG.E(pathvedio + "pathvedio");
    }

    /**
     * The decor view height is taken as the screen height. If the bottom of the visible frame is
     * above two thirds of it, the keyboard is treated as showing. For a height of 1800, integer
     * math gives 2 * 1800 / 3 = 1200, so a visible bottom of 1000 counts as showing and 1700 does
     * not.
     */
    private boolean isSoftShowing() {
        int screenHeight = getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return 2 * screenHeight / 3 > rect.bottom;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers return a result other than RESULT_OK and are ignored, so every field
        // keeps its value.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 选择图片
                case TO_PIC:
                    // The picker is limited to one item, so only the first entry is read. Its path
                    // is handed on to uploadFile, which resolves it to a file.
                    videopath = PictureSelector.obtainSelectorList(data).get(0).getPath();
                    uploadFile(videopath, 1);
                    break;
                // 选择视频
                case TO_VEDIO:
                    videopath = PictureSelector.obtainSelectorList(data).get(0).getPath();
                    uploadFile(videopath, 2);
                    break;
                // 选择音频
                case TO_AUDIO:
                    // The voice picker returns its choice as a parcelable "entity" extra. Its URL
                    // is uploaded like a gallery path.
                    info = (MusicLoader.MusicInfo) data.getParcelableExtra("entity");
                    videopath = info.getUrl();
                    uploadFile(videopath, 3);
                    break;
                // 选择信封
                case TO_ENVELOPE:
                    // pathcover keeps its previous server path. It is replaced by the new server
                    // path only when the upload succeeds.
                    videopath = PictureSelector.obtainSelectorList(data).get(0).getPath();
                    uploadFile(videopath, 0);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // player() is called on whichever media adapter initview created. The modes are exclusive,
        // so at most one exists, and in image mode neither does.
        super.onDestroy();
        if (addAudioAdapter != null) {
            addAudioAdapter.player();
        }
        if (addVedioAdapter != null) {
            addVedioAdapter.player();
        }
    }
}
