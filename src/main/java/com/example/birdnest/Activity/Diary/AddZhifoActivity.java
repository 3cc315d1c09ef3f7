/*
 * Lets the user create or edit one record made of a name, an uploaded picture and a background,
 * with the picture dragged and resized over the background. The picture's place is saved as
 * fractions of the background's size. onCreate reads the isadd extra, starts the background-type
 * fetch and calls initview, which fills the form from the passed bean in edit mode; the type fetch
 * then loads the backgrounds of the first type. Picking a picture or an own background goes
 * through a permission request, the picker, onActivityResult and uploadFile, which stores the
 * returned server path in videopath or addvideopath and draws the image through two Picasso
 * targets. The debounced save button runs sateData, which posts an add or an update, and edit mode
 * also offers delete.
 */
package com.example.birdnest.Activity.Diary;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClickUtils;
import com.example.birdnest.Activity.Login.LoginRegisterActivity;
import com.example.birdnest.Adapter.BgTypeAdapter;
import com.example.birdnest.Adapter.HLVBGAdapter;
import com.example.birdnest.Modle.GetBgList;
import com.example.birdnest.Modle.GetBgTypeList;
import com.example.birdnest.Modle.UploadFile;
import com.example.birdnest.Modle.XlUserList;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.DragScaleView;
import com.example.birdnest.Utils.GlideEngine;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.MyScrollview;
import com.example.birdnest.Utils.PermissionInterceptor;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.example.birdnest.Utils.SpaceItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.XXPermissions;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.add_zhifo_activity)
public class AddZhifoActivity extends Activity implements View.OnClickListener, BgTypeAdapter.BgTypeAdapterListen, HLVBGAdapter.HLVBGAdapterListen {


    private String[] strings = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};
    /**
     * True for add mode and false for edit mode; read once from the isadd extra, it decides the
     * title, the delete icon's visibility and whether sateData calls add or update.
     */
    private boolean isadd = false;
    private Gson mGson;
    private BgTypeAdapter bgTypeAdapter;
    private HLVBGAdapter hlvbgAdapter;
    private AlertDialog dialog;
    private static final int REQUESTCODE = 998;
    private Activity mActivity;
    /**
     * Server path of the uploaded picture, not a local file. Empty means no picture yet and blocks
     * saving in sateData; it is filled by uploadFile with type 0 or, in edit mode, from the bean.
     */
    private String videopath = "";
    /**
     * Server path of the chosen background, set by an upload with type 1, by tapping a listed
     * background, or from the bean in edit mode; sateData lets it stay empty.
     */
    private String addvideopath = "";
    /**
     * Background types shown in the six-column grid; the adapter is built on this same list, and
     * one entry is marked selected after each fetch or tap.
     */
    private List<GetBgTypeList.ObjBean> bgtypelist = new ArrayList<>();
    /**
     * Backgrounds of the selected type; after each fetch index 0 is a blank placeholder that opens
     * the picker, so real backgrounds start at index 1.
     */
    private List<GetBgList.ObjBean> bglist = new ArrayList<>();
    /**
     * Record being edited, taken from the data extra; it is set only in edit mode, where update
     * and delete read its id.
     */
    private XlUserList.ObjBean bean;
    private Bundle bundle;
    /**
     * Last parsed type list, kept so the delete callback can reload backgrounds for the first
     * type.
     */
    private GetBgTypeList GBTL;
    private GetBgList GBL;
    private UploadFile UF;
    @ViewInject(R.id.iv_add_zhifo_back)
    private ImageView iv_add_zhifo_back;
    @ViewInject(R.id.tv_is_add_name)
    private TextView tv_is_add_name;
    @ViewInject(R.id.tv_add_pic_tip)
    private TextView tv_add_pic_tip;
    /**
     * Request code for picking the picture; TO_ADD_BG is the one for an own background, and
     * onActivityResult tells the two apart by it.
     */
    private static final int TO_PIC = 113;
    @ViewInject(R.id.iv_add_zhifo_head)
    private ImageView iv_add_zhifo_head;
    @ViewInject(R.id.ed_zhifo_name)
    private EditText ed_zhifo_name;
    /**
     * Picture frame the user moves and stretches; its left, top, width and height relative to
     * rl_add_zhifo_bg are what gets saved.
     */
    @ViewInject(R.id.drag_add_zhifo_pic)
    private DragScaleView drag_add_zhifo_pic;

    /**
     * Frame geometry captured when the name field is tapped and then written back as the frame's
     * layout params.
     */
    int Width = 0;
    int Height = 0;
    int left = 0;
    int top = 0;
    @ViewInject(R.id.xr_bg)
    private XRecyclerView xr_bg;
    @ViewInject(R.id.xr_hlv_bg)
    private RecyclerView xr_hlv_bg;
    @ViewInject(R.id.rl_add_zhifo_bg)
    private RelativeLayout rl_add_zhifo_bg;
    @ViewInject(R.id.nest_scrollview)
    private MyScrollview nest_scrollview;
    @ViewInject(R.id.button_add_zhifo)
    private Button button_add_zhifo;
    @ViewInject(R.id.iv_del_zhifo)
    private ImageView iv_del_zhifo;

    /**
     * The background-type request is asynchronous and its callbacks use bgTypeAdapter, which
     * initview creates right after it is started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        isadd = getIntent().getBooleanExtra("isadd", false);
        getBgTypeList();

        initview();
    }

    /**
     * Asks for media-read permissions behind an explaining interceptor, then opens a gallery
     * picker for a single image with no camera entry; the result comes back to onActivityResult
     * under TO_PIC.
     */
    private void requestPermission() {
        XXPermissions.with(this)
                .permission(Manifest.permission.READ_MEDIA_IMAGES)
                .permission(Manifest.permission.READ_MEDIA_VIDEO)
                .permission(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
                .interceptor(new PermissionInterceptor("我们将从你的相册获取图片,用于添加照片功能"))
                .request((permissions, allGranted) -> {
                    PictureSelector.create(AddZhifoActivity.this)
                            .openGallery(SelectMimeType.ofImage())
                            .setMaxSelectNum(1)
                            .isDisplayCamera(false)
                            .setImageEngine(GlideEngine.createGlideEngine())
                            .setSelectionMode(SelectModeConfig.SINGLE)
                            .forResult(TO_PIC);
                });

    }

    /**
     * Wires click listeners, sets up add or edit mode, configures both lists and the name field,
     * and debounces the save button.
     */
    private void initview() {
        iv_add_zhifo_back.setOnClickListener(this);
        iv_add_zhifo_head.setOnClickListener(this);
        iv_del_zhifo.setOnClickListener(this);

        if (isadd == true) {
            tv_is_add_name.setText("添加");
            iv_del_zhifo.setVisibility(View.GONE);
        } else {
            tv_is_add_name.setText("编辑");
            iv_del_zhifo.setVisibility(View.VISIBLE);
            // Edit mode needs the data extra; the cast assumes the caller put a serializable bean
            // there.
            bundle = mActivity.getIntent().getExtras();
            bean = (XlUserList.ObjBean) bundle.getSerializable("data");
            ed_zhifo_name.setText(bean.getXluser_name());
            // The background is loaded only when a display path is present; the stored pathbg
            // still goes into addvideopath, so an edit that leaves the background alone resends
            // it.
            if (!bean.getXluser_showpathbg().isEmpty()) {
                Picasso.get().load(bean.getXluser_showpathbg()).into(target2);//设置背景
            }
            videopath = bean.getXluser_path();//设置头像
            addvideopath = bean.getXluser_pathbg();//设置头像背景

            // Posted so it runs after layout, when rl_add_zhifo_bg has a real width and height;
            // before that both are zero and every size below would be zero. Saved fractions turn
            // back into pixels, e.g. a 1000 px wide background with location_width 0.3000 and
            // location_x 0.1500 gives a 300 px wide frame 150 px from the left.
            rl_add_zhifo_bg.post(() -> {
                Picasso.get().load(bean.getXluser_showpath()).into(iv_add_zhifo_head);
                // Loading the same picture into target puts it on the drag frame and makes the
                // frame visible.
                Picasso.get().load(bean.getXluser_showpath()).into(target);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) drag_add_zhifo_pic.getLayoutParams();
                layoutParams.width = (int) Math.round(rl_add_zhifo_bg.getWidth() * Double.parseDouble(bean.getLocation_width()));
                layoutParams.height = (int) Math.round(rl_add_zhifo_bg.getHeight() * Double.parseDouble(bean.getLocation_height()));
                layoutParams.leftMargin = (int) Math.round(rl_add_zhifo_bg.getWidth() * Double.parseDouble(bean.getLocation_x()));
                layoutParams.topMargin = (int) Math.round(rl_add_zhifo_bg.getHeight() * Double.parseDouble(bean.getLocation_y()));

                drag_add_zhifo_pic.setLayoutParams(layoutParams);
            });
        }


        bgTypeAdapter = new BgTypeAdapter(mActivity, bgtypelist, this);
        // Six columns; pull refresh and load more are off, and nested scrolling is off so this
        // list does not scroll on its own inside the outer scroll view.
        xr_bg.setLayoutManager(new GridLayoutManager(mActivity, 6));
        xr_bg.setAdapter(bgTypeAdapter);
        xr_bg.setLoadingMoreProgressStyle(2);
        xr_bg.setLimitNumberToCallLoadMore(1);
        xr_bg.setPullRefreshEnabled(false);
        xr_bg.setLoadingMoreEnabled(false);
        xr_bg.setNestedScrollingEnabled(false);

        hlvbgAdapter = new HLVBGAdapter(mActivity, bglist, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        xr_hlv_bg.setLayoutManager(linearLayoutManager);
        // Horizontal row of backgrounds with 5 dp spacing added through SpaceItemDecoration.
        xr_hlv_bg.addItemDecoration(new SpaceItemDecoration(0, AppUtil.dp2px(5), 0, 0));
        xr_hlv_bg.setAdapter(hlvbgAdapter);
        xr_hlv_bg.setNestedScrollingEnabled(false);


        // Reading the frame's size and offsets before the keyboard is requested and writing them
        // back as width, height and margins pins the frame in pixels, whatever relayout the
        // keyboard causes.
        ed_zhifo_name.setOnClickListener(v -> {
            // keep the picture where it is while the soft keyboard opens
            Width = drag_add_zhifo_pic.getWidth();
            Height = drag_add_zhifo_pic.getHeight();
            left = drag_add_zhifo_pic.getLeft();
            top = drag_add_zhifo_pic.getTop();

            // Focus is switched on only on tap, and requestFocus comes before showSoftInput
            // because the keyboard attaches to the focused view.
            ed_zhifo_name.setFocusable(true);
            ed_zhifo_name.setFocusableInTouchMode(true);

            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                v.requestFocus();
                inputMethodManager.showSoftInput(v, 0);
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) drag_add_zhifo_pic.getLayoutParams();
            layoutParams.width = Width;
            layoutParams.height = Height;
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;
            drag_add_zhifo_pic.setLayoutParams(layoutParams);

        });
        // Taps within 2000 ms of the last accepted one are ignored, so a double tap cannot submit
        // twice.
        ClickUtils.applySingleDebouncing(button_add_zhifo, 2000, v -> {
            sateData();
        });


    }

    /**
     * Checks login, then the name, then the picture, and stops at the first failure with a toast
     * or the login dialog; only then does it turn the frame's geometry into fractions of the
     * background and send add or update.
     */
    private void sateData() {
        // A missing or empty stored id counts as logged out.
        if (SharedPreferencesUtils.get("id", "") != null && !SharedPreferencesUtils.get("id", "").equals("")) {
            if (ed_zhifo_name.getText().toString().equals("")) {
                AppUtil.myToast("请填写名字");
            } else {
                if (videopath.equals("")) {
                    AppUtil.myToast("请选择照片");
                } else {
                    // These locals shadow the Width and Height fields; here they hold the
                    // background's size, not the frame's.
                    int Width = rl_add_zhifo_bg.getWidth();
                    int Height = rl_add_zhifo_bg.getHeight();
                    int dsWidth = drag_add_zhifo_pic.getWidth();
                    int dsHeight = drag_add_zhifo_pic.getHeight();
                    int dsleft = drag_add_zhifo_pic.getLeft();
                    int dstop = drag_add_zhifo_pic.getTop();
                    LOG.E("dsWidth  " + dsWidth + "dsHeight  " + dsHeight + "dsleft  " + dsleft + "dstop  " + dstop);
                    // position and size relative to the background
                    DecimalFormat decimalFormat = new DecimalFormat("#0.0000", DecimalFormatSymbols.getInstance(Locale.US));
                    // Locale.US fixes the point as decimal separator so Double.parseDouble in
                    // initview can read the value back on any device locale. Example: a frame left
                    // edge at 150 px on a 1000 px background gives 150 / 1000 = 0.15, formatted as
                    // 0.1500.
                    String location_x = decimalFormat.format(Double.parseDouble(dsleft + "") / Double.parseDouble(Width + ""));
                    String location_y = decimalFormat.format(Double.parseDouble(dstop + "") / Double.parseDouble(Height + ""));
                    String location_width = decimalFormat.format(Double.parseDouble(dsWidth + "") / Double.parseDouble(Width + ""));
                    String location_height = decimalFormat.format(Double.parseDouble(dsHeight + "") / Double.parseDouble(Height + ""));
                    // Add sends empty strings for jisi and xiang, while update resends the bean's
                    // current values for them.
                    if (isadd) {
                        //调用添加
                        xlUserAdd(ed_zhifo_name.getText().toString(),
                                videopath,
                                addvideopath,
                                "",
                                "",
                                location_width,
                                location_height,
                                location_x,
                                location_y);

                    } else {
                        //调用编辑
                        xlUserUpdate(bean.getXluser_id(), ed_zhifo_name.getText().toString(),
                                videopath,
                                addvideopath,
                                bean.getXluser_jisi(),
                                bean.getXluser_xiang(),
                                location_width,
                                location_height,
                                location_x,
                                location_y);
                    }
                }
            }
        } else {
            // Not logged in: offers to open the login screen instead of saving.
            showapplytop();
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes without saving, the head image opens the picture picker, and delete is shown
        // only in edit mode, where bean is set.
        switch (v.getId()) {
            case R.id.iv_add_zhifo_back:
                finish();
                break;
            case R.id.iv_add_zhifo_head:
                requestPermission();
                break;
            case R.id.iv_del_zhifo:
                //删除
                xlUserDelete(bean.getXluser_id());
                break;
        }

    }

    /**
     * Posts the new record as form fields with the stored user id. On code 200 it toasts and
     * finishes; otherwise it toasts the server's message. A reply that is not JSON or lacks code,
     * and any network error, is only logged, so the screen stays open.
     */
    private void xlUserAdd(String xluser_name, String xluser_path,
                           String xluser_pathbg, String xluser_jisi,
                           String xluser_xiang, String location_width,
                           String location_height,
                           String location_x, String location_y) {
        RequestParams params = new RequestParams("https://www.app-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "xlUserAdd");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("xluser_name", xluser_name);
        params.addBodyParameter("xluser_path", xluser_path);
        params.addBodyParameter("xluser_pathbg", xluser_pathbg);
        params.addBodyParameter("xluser_jisi", xluser_jisi);
        params.addBodyParameter("xluser_xiang", xluser_xiang);
        params.addBodyParameter("location_width", location_width);
        params.addBodyParameter("location_height", location_height);
        params.addBodyParameter("location_x", location_x);
        params.addBodyParameter("location_y", location_y);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("xlUserAdd" + result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        AppUtil.myToast("添加成功");
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("xlUserAdd" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("xlUserAdd结束了");
            }
        });
    }

    /**
     * Works like xlUserAdd with xluser_id added; on success it also finishes CheckZhiFoActivity
     * through its static mActivity when that is set, so both screens close.
     */
    private void xlUserUpdate(String xluser_id, String xluser_name, String xluser_path,
                              String xluser_pathbg, String xluser_jisi, String xluser_xiang,
                              String location_width, String location_height, String location_x, String location_y) {
        RequestParams params = new RequestParams("https://www.app-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "xlUserUpdate");
        params.addBodyParameter("xluser_id", xluser_id);
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("xluser_name", xluser_name);
        params.addBodyParameter("xluser_path", xluser_path);
        params.addBodyParameter("xluser_pathbg", xluser_pathbg);
        params.addBodyParameter("xluser_jisi", xluser_jisi);
        params.addBodyParameter("xluser_xiang", xluser_xiang);
        params.addBodyParameter("location_width", location_width);
        params.addBodyParameter("location_height", location_height);
        params.addBodyParameter("location_x", location_x);
        params.addBodyParameter("location_y", location_y);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("xlUserAdd" + result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        AppUtil.myToast("修改成功");
                        if (CheckZhiFoActivity.mActivity != null) {
                            CheckZhiFoActivity.mActivity.finish();
                        }
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("xlUserAdd" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("xlUserAdd结束了");
            }
        });
    }

    /**
     * Fetches background types, marks the first as selected and pushes the list to bgTypeAdapter.
     */
    private void getBgTypeList() {
        RequestParams params = new RequestParams("https://www.app-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getBgTypeList");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getBgTypeList" + result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        // A second parse through Gson into typed beans; the JSONObject above only
                        // checks code and message.
                        GBTL = mGson.fromJson(result, new TypeToken<GetBgTypeList>() {
                        }.getType());
                        bgtypelist.clear();
                        bgtypelist.addAll(GBTL.getObj());
                        for (int i = 0; i < bgtypelist.size(); i++) {
                            if (i == 0) {
                                bgtypelist.get(i).setIsselect(true);
                            } else {
                                bgtypelist.get(i).setIsselect(false);
                            }
                        }
                        bgTypeAdapter.Updata(bgtypelist);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getBgTypeList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            // Runs after success or failure; backgrounds for the first type load only when GBTL
            // holds entries, so a failed first fetch leaves the background row empty.
            @Override
            public void onFinished() {
                LOG.E("getBgTypeList结束了");
                if (GBTL != null && GBTL.getObj() != null && !GBTL.getObj().isEmpty()) {
                    getBgList(GBTL.getObj().get(0).getBg_typeid());
                }
            }
        });
    }

    /**
     * Fetches backgrounds of one type and rebuilds bglist with the placeholder first, so earlier
     * selection marks are dropped along with the old entries.
     */
    private void getBgList(String bg_typeid) {
        RequestParams params = new RequestParams("https://www.app-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getBgList");
        params.addBodyParameter("bg_typeid", bg_typeid);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getBgList" + result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        GBL = mGson.fromJson(result, new TypeToken<GetBgList>() {
                        }.getType());
                        bglist.clear();
                        // first item is the "add own background" entry
                        GetBgList.ObjBean objBean = new GetBgList.ObjBean("", "", "", false);
                        bglist.add(objBean);
                        bglist.addAll(GBL.getObj());
                        LOG.E(bglist.size() + "bglist");
                        hlvbgAdapter.UpData(bglist);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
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
                LOG.E("getBgList结束了");
            }
        });
    }

    /**
     * Uploads a picked image as multipart file1 with the user id and path_type 4; the picker's
     * path is parsed as a Uri and resolved to a file path by AppUtil. On success the first
     * returned entry gives both a server path to save and a full path to display.
     */
    private void uploadFile(String path, int type) {
        RequestParams params = new RequestParams("https://www.app-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "uploadFile");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("path_type", "4");
        params.setMultipart(true);
        params.addBodyParameter("file1", new File(AppUtil.getRealFilePath(mActivity, Uri.parse(path))));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("uploadFile" + result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        UF = mGson.fromJson(result, new TypeToken<UploadFile>() {
                        }.getType());

                        // type 0: picture, otherwise: background
                        if (type == 0) {
                            // Stores the server path that add and update submit; the full path
                            // is used only for display.
                            videopath = UF.getObj().get(0).getPath();
                            // The tip is hidden once a picture exists; fit() scales the image into
                            // the head view, while target receives the full bitmap for the drag
                            // frame.
                            tv_add_pic_tip.setVisibility(View.GONE);
                            Picasso.get().load(UF.getObj().get(0).getFullpath()).fit().into(iv_add_zhifo_head);
                            Picasso.get().load(UF.getObj().get(0).getFullpath()).into(target);
                        } else {
                            // An own background replaces any listed choice in addvideopath, but
                            // the selection marks in the list stay as they were.
                            addvideopath = UF.getObj().get(0).getPath();
                            Picasso.get().load(UF.getObj().get(0).getFullpath()).into(target2);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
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
                LOG.E("uploadFile结束了");
            }
        });
    }

    /**
     * Deletes the record by id; on code 200 it toasts, finishes CheckZhiFoActivity when set and
     * finishes this screen.
     */
    private void xlUserDelete(String xluser_id) {
        RequestParams params = new RequestParams("https://www.app-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "xlUserDelete");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("xluser_id", xluser_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("xlUserDelete" + result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        AppUtil.myToast("删除成功");
                        if (CheckZhiFoActivity.mActivity != null) {
                            CheckZhiFoActivity.mActivity.finish();
                        }
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("xlUserDelete" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            // Reloads the first type's backgrounds whether or not the delete succeeded.
            @Override
            public void onFinished() {
                LOG.E("xlUserDelete");
                if (GBTL != null && GBTL.getObj() != null && !GBTL.getObj().isEmpty()) {
                    getBgList(GBTL.getObj().get(0).getBg_typeid());
                }
            }
        });
    }


    /**
     * Only RESULT_OK is handled, so a cancelled picker changes nothing. Both pickers allow one
     * image, so index 0 is the choice, and the request code decides whether it uploads as picture
     * (0) or background (1).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TO_PIC:
                    List<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
                    // The local path goes straight to the upload; videopath changes only when the
                    // upload succeeds.
                    uploadFile(selectList.get(0).getPath(), 0);
                    break;
                case TO_ADD_BG:
                    List<LocalMedia> selectList1 = PictureSelector.obtainSelectorList(data);
                    uploadFile(selectList1.get(0).getPath(), 1);
                    break;
            }
        }
    }

    /**
     * BgTypeAdapter callback: marks only the tapped type as selected, refreshes the grid and
     * fetches that type's backgrounds into bglist. addvideopath keeps its earlier value until
     * another background is chosen.
     */
    @Override
    public void OnClick(int Position) {
        for (int i = 0; i < bgtypelist.size(); i++) {
            if (i == Position) {
                bgtypelist.get(i).setIsselect(true);
            } else {
                bgtypelist.get(i).setIsselect(false);
            }
        }
        bgTypeAdapter.Updata(bgtypelist);
        getBgList(bgtypelist.get(Position).getBg_typeid());
    }

    /**
     * Picasso keeps only a weak reference to a Target, so both targets live in fields to stay
     * alive until the load ends. This one sets the picture as the drag frame's background, shows
     * the frame and tells the user it can be moved and stretched; edit-mode preloads also pass
     * through here, so the toast appears there too.
     */
    Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            BitmapDrawable bd = new BitmapDrawable(bitmap);
            drag_add_zhifo_pic.setBackground(bd);
            drag_add_zhifo_pic.setVisibility(View.VISIBLE);
            AppUtil.myToast("图片选择成功，图片可移动，触摸图片边缘可进行拉伸");
        }

        // Failures are ignored; the frame keeps its earlier background and visibility.
        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };
    /**
     * Draws a loaded background behind the whole editing area; stored, listed and uploaded
     * backgrounds all arrive through this target.
     */
    Target target2 = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            BitmapDrawable bd = new BitmapDrawable(bitmap);
            rl_add_zhifo_bg.setBackground(bd);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    /**
     * HLVBGAdapter callback. Index 0 is the placeholder and opens the own-background picker; any
     * other index marks that entry alone as selected, previews its display path and stores its
     * bg_path for saving.
     */
    @Override
    public void OnBgClick(int Position) {
        if (Position == 0) {
            requestPermission(Position);
        } else {
            for (int i = 0; i < bglist.size(); i++) {
                if (Position == i) {
                    bglist.get(i).setSelect(true);
                } else {
                    bglist.get(i).setSelect(false);
                }
            }
            hlvbgAdapter.UpData(bglist);
            Picasso.get().load(bglist.get(Position).getBg_showpath()).into(target2);
            addvideopath = bglist.get(Position).getBg_path();
        }
    }

    /**
     * Request code for the own-background picker, matched in onActivityResult.
     */
    private static final int TO_ADD_BG = 114;

    /**
     * Same permission and picker flow as requestPermission(), but the result returns under
     * TO_ADD_BG so it uploads as a background.
     */
    private void requestPermission(int position) {
        XXPermissions.with(this)
                .permission(Manifest.permission.READ_MEDIA_IMAGES)
                .permission(Manifest.permission.READ_MEDIA_VIDEO)
                .permission(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
                .interceptor(new PermissionInterceptor("我们将从你的相册或者拍照界面来获取图片,用于添加照片功能"))
                .request((permissions, allGranted) -> {
                    //添加背景
                    PictureSelector.create(mActivity)
                            .openGallery(SelectMimeType.ofImage())
                            .setMaxSelectNum(1)
                            .isDisplayCamera(false)
                            .setImageEngine(GlideEngine.createGlideEngine())
                            .setSelectionMode(SelectModeConfig.SINGLE)
                            .forResult(TO_ADD_BG);
                });
    }

    /**
     * Builds a login prompt from apply_top_dialog on each call and keeps it in dialog so the
     * button listeners can dismiss it.
     */
    private void showapplytop() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.apply_top_dialog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(view).create();
        TextView tv_dialog_title = view.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_content = view.findViewById(R.id.tv_dialog_content);
        TextView tv_cancel_apply = view.findViewById(R.id.tv_cancel_apply);
        TextView tv_apply = view.findViewById(R.id.tv_apply);


        tv_dialog_title.setText("请登录再进行操作");
        tv_dialog_content.setText("是否登录？");
        tv_cancel_apply.setText("否");
        tv_apply.setText("是");
        tv_cancel_apply.setOnClickListener(v -> {
            dialog.dismiss();
        });
        tv_apply.setOnClickListener(v -> {
            dialog.dismiss();
            // The login screen opens on top; this activity is not finished.
            startActivity(new Intent(mActivity, LoginRegisterActivity.class));

        });
        // Touches outside do not close it, so the user must pick one of the two buttons.
        dialog.setCanceledOnTouchOutside(false);
        // Transparent window background, so only the inflated layout's own background shows.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }
}
