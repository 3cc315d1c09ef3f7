/*
 * Lets the user pick one photo, uploads it, then sends the uploaded photo's server path for face
 * matching and shows the matches in a three-column grid. The type field drives the two buttons: 1
 * means no photo yet, 2 means a photo was uploaded but not searched, and 3 means results are
 * shown. A button press goes through handleGallerySubmission, then requestPermission and
 * openGallery. The picked image comes back in onActivityResult, which starts loadPic, and a later
 * right-button press runs showResult and startSearch. UF is the state shared between upload and
 * search: it is cleared before each upload and set only by a successful one.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.blankj.utilcode.util.StringUtils;
import com.example.birdnest.Activity.Login.LoginRegisterActivity;
import com.example.birdnest.Adapter.PersonPicResultAdapter;
import com.example.birdnest.Modle.DoRldiscern;
import com.example.birdnest.Modle.UploadFile;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.GlideEngine;
import com.example.birdnest.Utils.ImageFileCropEngine;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.PermissionInterceptor;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.example.birdnest.Utils.SpaceItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_rlss)
public class RlsbRlssActivity extends Activity implements View.OnClickListener {

    /**
     * Request code for the picker; also the value onActivityResult uses to tell the picker's
     * result apart.
     */
    private static final int PIC = 1;
    private static final int REQUESTCODE = 998;
    private Activity mActivity;
    private Gson mGson;
    /**
     * Local path or URI string of the picked photo, with the cropped version preferred; it is
     * uploaded by loadPic and also handed to the result adapter.
     */
    private String IMG_PATH = "";
    private int type = 1;//1 未选择照片，2 已选择照片未搜索，3 显示结果页

    @ViewInject(R.id.rlss_submit_left)
    private Button rlss_submit_left;
    @ViewInject(R.id.rlss_submit_right)
    private Button rlss_submit_right;
    @ViewInject(R.id.edu_cz_gnsm_layout)
    private LinearLayout edu_cz_gnsm_layout;
    @ViewInject(R.id.edu_cz_ssjg_layout)
    private LinearLayout edu_cz_ssjg_layout;
    @ViewInject(R.id.rlss_img)
    private ImageView rlss_img;
    @ViewInject(R.id.one_back)
    private ImageView one_back;
    @ViewInject(R.id.one_title)
    private TextView one_title;
    @ViewInject(R.id.rlss_recyclerview)
    private XRecyclerView rlss_recyclerview;

    private AlertDialog dialog;
    /**
     * Parsed upload response; startSearch refuses to run while it is null.
     */
    private UploadFile UF;
    private DoRldiscern doRldiscern;
    private PersonPicResultAdapter personPicResultAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields from the @ContentView layout; it must run before initview,
        // which dereferences those fields.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        initview();
    }

    /**
     * The gallery opens only from onGranted, so a denied request leaves the screen and type
     * unchanged; the interceptor shows the rationale text to the user before asking.
     */
    private void requestPermission() {
        XXPermissions.with(this)
                .permission("android.permission.READ_MEDIA_IMAGES")
                .permission("android.permission.READ_MEDIA_VIDEO")
                .permission("android.permission.READ_MEDIA_VISUAL_USER_SELECTED")
                .interceptor(new PermissionInterceptor("我们将从你的相册来获取图片,用于人脸搜索功能"))
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        openGallery(true);
                    }
                });
    }

    private void initview() {
        // The progress dialog must exist before loadPic runs, because loadPic shows it without a
        // null check.
        dia = new ProgressDialog(mActivity);
        one_title.setText("人脸搜索");
        one_back.setOnClickListener(this);
        rlss_submit_left.setOnClickListener(this);
        rlss_submit_right.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PIC matches the request code that openGallery passes to forResult.
        if (resultCode == RESULT_OK && requestCode == PIC) {
            List<LocalMedia> list = PictureSelector.obtainSelectorList(data);
            if (list.isEmpty()) {
                return;
            }
            // The crop engine set in openGallery can produce a cut path; when it is empty, for
            // example if cropping was skipped, the original path is used.
            if (!StringUtils.isEmpty(list.get(0).getCutPath())) {
                IMG_PATH = list.get(0).getCutPath();
            } else {
                IMG_PATH = list.get(0).getPath();
            }
            // After a pick, the left button offers re-upload and the right button starts the
            // search, which matches type 2 in handleGallerySubmission.
            rlss_submit_left.setVisibility(View.VISIBLE);
            rlss_submit_left.setText("重新上传");
            rlss_submit_right.setText("开始搜索");
            type = 2;
            // Clearing UF here means a search cannot use the previous photo while this upload runs
            // or after it fails.
            UF = null;

            loadPic();
        }
    }

    ProgressDialog dia = null;

    public void loadPic() {//上传照片
        dia.setMessage("正在加载");
        dia.setCanceledOnTouchOutside(false);// 触摸屏幕,或点击
        dia.show();
        // Multipart post with action uploadFile, the user id from preferences (empty string if
        // absent) and path_type 8; IMG_PATH is parsed as a Uri and resolved to a real file path.
        RequestParams rp = new RequestParams("https://app-server.example/App_VirtualGifts.ashx");
        rp.addBodyParameter("actionname", "uploadFile");
        rp.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        rp.addBodyParameter("path_type", "8");
        rp.setMultipart(true);
        rp.addBodyParameter("file1", new File(AppUtil.getRealFilePath(mActivity, Uri.parse(IMG_PATH))));
        x.http().post(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("uploadFile" + result);
                try {
                    JSONObject o = new JSONObject(result);
                    int code = o.getInt("code");
                    // On a non-200 code the server message is shown and UF stays null.
                    if (code != 200) {
                        AppUtil.myToast(o.getString("message"));
                    } else {
                        Log.e("123", "onSuccess: ");
                        // This expects obj to hold at least one entry; the first entry's fullpath
                        // is shown in rlss_img and is the value startSearch later sends.
                        UF = mGson.fromJson(result, new TypeToken<UploadFile>() {
                        }.getType());
                        Picasso.get().load(UF.getObj().get(0).getFullpath()).into(rlss_img);
                    }
                } catch (JSONException e) {
                    // A malformed response gets the same toast as a network error; the dialog is
                    // still closed in onFinished.
                    e.printStackTrace();
                    AppUtil.myToast("上传失败，请重新上传");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("uploadFile" + ex.getMessage());
                AppUtil.myToast("上传失败，请重新上传");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished follows success, error or cancel, so the progress dialog is closed on
                // every outcome.
                dia.dismiss();
                LOG.E("uploadFile结束了");
            }
        });
    }
    /**
     * Sends UF's first fullpath with action doRLDiscern; on code 200 it replaces the grid's
     * adapter with the new matches. No progress dialog is shown, and failures are only logged.
     */
    public void startSearch() {
        if (UF == null) {
            AppUtil.myToast("请先上传照片！");
            return;
        }
        RequestParams rp = new RequestParams("https://app-server.example/App_VirtualGifts.ashx");
        rp.addBodyParameter("actionname", "doRLDiscern");
        rp.addBodyParameter("rlface_path", UF.getObj().get(0).getFullpath());
        x.http().post(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("doChangeAge" + result);
                try {
                    JSONObject o = new JSONObject(result);
                    int code = o.getInt("code");
                    if (code != 200) {
                        AppUtil.myToast(o.getString("message"));
                    } else {
                        doRldiscern = mGson.fromJson(result, new TypeToken<DoRldiscern>() {
                        }.getType());
                        // The adapter gets the local IMG_PATH together with the match list, so
                        // each result can be paired with the searched photo.
                        personPicResultAdapter = new PersonPicResultAdapter(mActivity, IMG_PATH, doRldiscern.getObj());
                        rlss_recyclerview.setLayoutManager(new GridLayoutManager(mActivity, 3));
                        // startSearch can run many times on the same view, so the 4dp spacing is
                        // added only once instead of stacking.
                        if (rlss_recyclerview.getItemDecorationCount() == 0) {
                            rlss_recyclerview.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(4)));
                        }
                        rlss_recyclerview.setAdapter(personPicResultAdapter);
                        // Pull-to-refresh and load-more are turned off because the whole match
                        // list arrives in one response.
                        rlss_recyclerview.setLimitNumberToCallLoadMore(1);
                        rlss_recyclerview.setPullRefreshEnabled(false);//关闭下拉刷新
                        rlss_recyclerview.setLoadingMoreEnabled(false);//关闭上拉加载
                        rlss_recyclerview.setNestedScrollingEnabled(false);//关闭嵌套滑动
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("XLYangyuList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("XLYangyuList结束了");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_back:
                finish();
                break;
            case R.id.rlss_submit_left:
                handleGallerySubmission(true);//左按钮
                break;
            case R.id.rlss_submit_right:
                handleGallerySubmission(false);//右按钮
                break;
        }
    }

    /**
     * The left button always reopens the picker. The right button depends on type: 1 picks a
     * photo, 2 moves to results and searches, and 3 picks again. The login dialog in the default
     * branch is reached only when type is outside 1 to 3.
     */
    private void handleGallerySubmission(boolean isLeftButton) {
        if (isLeftButton) {
            switch (type) {
                case 1:
                case 2:
                case 3:
                default:
                    // 重新选择：打开相册
                    requestPermission();
                    break;
            }
        } else {
            switch (type) {
                case 1:
                    // 选照片功能：打开相册
                    requestPermission();
                    break;
                case 2:
                    // 显示结果并开始搜索
                    updateTypeAndShowResult(3);
                    break;
                case 3:
                    // 重新选择：打开相册
                    requestPermission();
                    break;
                default:
                    showapplytop();
                    break;
            }
        }
    }

    /**
     * Single-image selection with the camera tile hidden, Glide thumbnails and the crop engine;
     * the choice comes back in onActivityResult under PIC.
     */
    private void openGallery(boolean showCamera) {
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setMaxSelectNum(1)
                .isDisplayCamera(false)
                .setImageEngine(GlideEngine.createGlideEngine())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .setCropEngine(new ImageFileCropEngine())
                .forResult(PIC);
    }

    /**
     * "是" closes the dialog and opens LoginRegisterActivity, and "否" only closes it. Touching
     * outside does not cancel it, and the transparent window background lets the layout's own
     * background show.
     */
    private void showapplytop() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.apply_top_dialog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(view).create();

        // 绑定控件
        TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
        TextView tvContent = view.findViewById(R.id.tv_dialog_content);
        TextView tvCancel = view.findViewById(R.id.tv_cancel_apply);
        TextView tvApply = view.findViewById(R.id.tv_apply);

        // 设置文本内容
        tvTitle.setText("请登录再进行操作");
        tvContent.setText("是否登录？");
        // 设置取消和确定按钮的文本
        tvCancel.setText("否");
        tvApply.setText("是");

        // 设置按钮点击事件
        tvCancel.setOnClickListener(v -> dialog.dismiss());
        tvApply.setOnClickListener(v -> {
            dialog.dismiss();
            startActivity(new Intent(mActivity, LoginRegisterActivity.class));
        });

        // 显示弹窗
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    // 简化结果展示和状态更新的方法
    private void updateTypeAndShowResult(int newType) {
        type = newType;
        showResult();
    }

    /**
     * Swaps the intro layout for the results layout and hides the left button, and the right
     * button reads "重新上传" because type 3 makes its next press reopen the picker. The layouts
     * change before startSearch checks UF.
     */
    private void showResult() {
        edu_cz_gnsm_layout.setVisibility(View.GONE);
        edu_cz_ssjg_layout.setVisibility(View.VISIBLE);
        rlss_submit_left.setVisibility(View.GONE);
        rlss_submit_left.setText("重新上传");
        rlss_submit_right.setText("重新上传");
        startSearch();
    }

}
