/*
 * Lets the user pick two photos from the gallery, upload each one, and then ask the server to
 * compare the two faces and show a match score. Each pick goes through requestPermission, then
 * openGalleryForImageSelection, then onActivityResult, then loadPic, which stores the server's
 * reply in UF1 or UF2. The start button needs both uploads; it then either opens PayActivity with
 * the price from getConfig or, when a trade number is saved under the "face" preference, calls
 * doRldbCompare with it. A single ProgressDialog is shared by uploads and the comparison, and each
 * request's onFinished dismisses it.
 */
package com.example.birdnest.Activity.Gift;

import android.Manifest;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.example.birdnest.Activity.Login.LoginRegisterActivity;
import com.example.birdnest.Activity.Wallet.PayActivity;
import com.example.birdnest.Modle.GetConfigModle;
import com.example.birdnest.Modle.UploadFile;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.GlideEngine;
import com.example.birdnest.Utils.ImageFileCropEngine;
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
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The injected view fields below are null until x.view().inject runs in onCreate; no view may be
 * touched before that call.
 */
@ContentView(R.layout.activity_rldb)
public class RlsbRldbActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.rldb_pic_1)
    private ImageView rldb_pic_1;

    @ViewInject(R.id.rldb_pic_2)
    private ImageView rldb_pic_2;

    @ViewInject(R.id.rldb_pic_btn_1)
    private Button rldb_pic_btn_1;

    @ViewInject(R.id.rldb_pic_btn_2)
    private Button rldb_pic_btn_2;

    @ViewInject(R.id.rldb_start_btn)
    private Button rldb_start_btn;

    @ViewInject(R.id.edu_cz_dbjg_layout)
    private RelativeLayout edu_cz_dbjg_layout;

    @ViewInject(R.id.edu_cz_gnsm_layout)
    private LinearLayout edu_cz_gnsm_layout;

    @ViewInject(R.id.edu_cz_dbjg_result)
    private TextView edu_cz_dbjg_result;

    @ViewInject(R.id.one_back)
    private ImageView one_back;

    @ViewInject(R.id.one_title)
    private TextView one_title;
    private Activity mActivity;
    /**
     * PIC_1 and PIC_2 serve both as gallery request codes and as the status passed to loadPic,
     * which compares status against the literals 1 and 2, so these values must stay 1 and 2.
     */
    private static final int PIC_1 = 1;
    private static final int PIC_2 = 2;
    private static final int REQUESTCODE = 998;
    /**
     * Paths of the last selected images, either the cropped file or the original; loadPic turns
     * them into Files through Uri.parse and AppUtil.getRealFilePath.
     */
    private String PIC_PATH1 = "";
    private String PIC_PATH2 = "";
    private String[] strings = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private Gson mGson;
    /**
     * Stays null until getConfig succeeds; the start button then refuses to open payment and asks
     * for the config again.
     */
    private GetConfigModle GCM;
    /**
     * Parsed upload replies; the fullpath of their first obj entry is shown in the image view and
     * sent to the comparison. A failed re-upload leaves the earlier reply and picture in place.
     */
    private UploadFile UF1;
    private UploadFile UF2;
    private AlertDialog dialog;

    /**
     * Created in initview and reused by loadPic and doRldbCompare, so a comparison started during
     * an upload shares the same dialog and whichever request finishes first dismisses it.
     */
    ProgressDialog dia = null;
    public static RlsbRldbActivity rlsbRldbActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout from @ContentView and fills the @ViewInject fields; initview runs after
        // it and after mGson is set, because getConfig's callback parses with mGson and writes to
        // the start button.
        x.view().inject(this);
        mActivity = this;
        // This static field gives other classes access to the latest instance. It is overwritten
        // on every onCreate and cleared in onDestroy when it still points at this instance.
        rlsbRldbActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        initview();
    }

    @Override
    protected void onDestroy() {
        if (rlsbRldbActivity == this) {
            rlsbRldbActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Asks for the media-read permissions by their string names, with an interceptor that shows
     * the rationale text first; only the granted path is handled, so a refusal simply leaves the
     * screen unchanged.
     */
    private void requestPermission(final int status) {
        XXPermissions.with(this)
                .permission("android.permission.READ_MEDIA_IMAGES")
                .permission("android.permission.READ_MEDIA_VIDEO")
                .permission("android.permission.READ_MEDIA_VISUAL_USER_SELECTED")
                .interceptor(new PermissionInterceptor("我们将从你的相册来获取图片,用于人脸对比功能"))
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Runs whenever onGranted fires, whatever the all flag says; status is
                        // passed through unchanged as the gallery request code.
                        openGalleryForImageSelection(status);
                    }
                });


    }

    private void initview() {
        // The price request is started before the dialog and listeners are set up; its callback is
        // asynchronous, so the later steps are done before it returns.
        getConfig();
        dia = new ProgressDialog(mActivity);
        one_title.setText("人脸比对");
        one_back.setOnClickListener(this);
        rldb_pic_btn_1.setOnClickListener(this);
        rldb_pic_btn_2.setOnClickListener(this);
        rldb_start_btn.setOnClickListener(this);
    }


    /**
     * Formats the score as a percentage, cutting the decimals to two digits without rounding. For
     * example "87.6543" splits into "87" and "6543" and shows "87.65%", "90.5" shows "90.5%", and
     * "95" shows "95%".
     */
    private void showResult(String rlcompare_score) {
        edu_cz_dbjg_layout.setVisibility(View.VISIBLE);
        edu_cz_gnsm_layout.setVisibility(View.GONE);
        if (rlcompare_score.contains(".")) {
            String[] split = rlcompare_score.split("\\.");
            // split drops trailing empty strings, so "87." yields one part and shows "87.%", while
            // "1.2.3" yields three parts and is shown unchanged as "1.2.3%".
            if (split.length == 2) {
                if (split[1].length() > 2) {
                    edu_cz_dbjg_result.setText(split[0] + "." + (split[1].substring(0, 2)) + "%");
                } else {
                    edu_cz_dbjg_result.setText(split[0] + "." + split[1] + "%");
                }
            } else {
                edu_cz_dbjg_result.setText(rlcompare_score + "%");
            }

        } else {
            edu_cz_dbjg_result.setText(rlcompare_score + "%");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rldb_pic_btn_1:
                requestPermission(PIC_1);
                break;
            case R.id.rldb_pic_btn_2:
                requestPermission(PIC_2);
                break;
            case R.id.rldb_start_btn://开始比对
                // Both uploads must have succeeded with a non-empty obj list, which is what lets
                // doRldbCompare read get(0) from each without further checks.
                if (UF1 == null || UF2 == null || UF1.getObj() == null || UF1.getObj().isEmpty() || UF2.getObj() == null || UF2.getObj().isEmpty()) {
                    AppUtil.myToast("请先上传图片");
                    return;
                }
                // The "face" preference holds a trade number that has not yet produced a result;
                // an empty value means the user must pay before comparing.
                String face = (String) SharedPreferencesUtils.get("face", "");
                if (StringUtils.isEmpty(face)) {
                    // Without the config there is no price to pass, so the request is repeated and
                    // the user has to tap again.
                    if (GCM == null) {
                        AppUtil.myToast("获取价格失败，请稍后再试");
                        getConfig();
                        return;
                    }
                    Intent intent = new Intent(mActivity, PayActivity.class);
                    intent.putExtra("isRldb", true);
                    intent.putExtra("title", "人脸比对");
                    // The price comes from the first config entry, the same value getConfig writes
                    // into the button text.
                    intent.putExtra("price", GCM.getObj().get(0).getCompareprice());
                    startActivity(intent);
                } else {
                    // A saved trade number skips payment, so a comparison the server rejected can
                    // be tried again with the same trade.
                    doRldbCompare(face);
                }
                break;
            case R.id.one_back://返回
                finish();
                break;
            default:
                break;
        }

    }
    /**
     * 从相册选择图片
     * 只支持选择一张
     */
    private void openGalleryForImageSelection(int status) {
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setMaxSelectNum(1)//最多几张
                .setImageEngine(GlideEngine.createGlideEngine())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .setCropEngine(new ImageFileCropEngine())
                .isDisplayCamera(false)
                .forResult(status);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, which leaves any earlier path and upload in
        // place.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PIC_1:
                    List<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
                    // An empty selection returns before the path is touched, so the previous image
                    // stays active.
                    if (selectList.size()==0){
                        return;
                    }
                    // The cropped path is preferred because the selector is set up with a crop
                    // engine; the original path is the fallback when no crop file exists.
                    if (!StringUtils.isEmpty(selectList.get(0).getCutPath())) {
                        PIC_PATH1 = selectList.get(0).getCutPath();
                    }else{
                        PIC_PATH1 = selectList.get(0).getPath();
                    }
                    System.out.println(PIC_PATH1);
                    showImg(PIC_1);
                    loadPic(PIC_1);
                    break;
                case PIC_2:
                    List<LocalMedia> selectList2 = PictureSelector.obtainSelectorList(data);
                    if (selectList2.size()==0){
                        return;
                    }
                    if (!StringUtils.isEmpty(selectList2.get(0).getCutPath())) {
                        PIC_PATH2 = selectList2.get(0).getCutPath();
                    }else{
                        PIC_PATH2 = selectList2.get(0).getPath();
                    }
                    showImg(PIC_2);
                    loadPic(PIC_2);
                    break;
            }
        }
    }

    private void showImg(int status) {

    }

    /**
     * Loads the comparison price; on any failure GCM stays null and the button keeps its layout
     * text.
     */
    private void getConfig() {
        RequestParams params = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getConfig");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getConfig" + result);
                try {
                    JSONObject ret = new JSONObject(result);
                    // Only code 200 counts as success; anything else shows the server's message
                    // and leaves GCM unset.
                    if (ret.getInt("code") != 200) {
                        AppUtil.myToast(ret.getString("message"));
                    } else {
                        GCM = mGson.fromJson(result, new TypeToken<GetConfigModle>() {
                        }.getType());
                        // Assumes obj has at least one entry; the price is shown in the button so
                        // the user sees the cost before paying.
                        rldb_start_btn.setText("开始对比(" + GCM.getObj().get(0).getCompareprice() + ")元");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getConfig" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getConfig结束了");
            }
        });
    }


    /*
    * 人脸比对
    * */

    public void doRldbCompare(final String trade_no) {
        // Public, and together with the static instance field this makes the comparison reachable
        // from other classes; it reads UF1 and UF2 directly, so both uploads must already exist.
        dia.setMessage("正在加载");
        dia.setCanceledOnTouchOutside(false);
        dia.show();
        RequestParams params = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        // Multipart is set even though only text fields are added, matching the format of the
        // upload request.
        params.setMultipart(true);
        params.addBodyParameter("actionname", "doRLCompare");
        params.addBodyParameter("out_trade_no", trade_no);
        params.addBodyParameter("rlcompare_path", UF1.getObj().get(0).getFullpath());
        params.addBodyParameter("rlcompare_path2", UF2.getObj().get(0).getFullpath());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                    LOG.E("doRLCompare" + result);
                try {
                    JSONObject ret = new JSONObject(result);
                    // On a rejected comparison the trade number is kept so that the next tap on
                    // start calls this method again for free instead of going to payment.
                    if (ret.getInt("code") != 200) {
//                        再次验证
                        AppUtil.myToast(ret.getString("message"));
                        SharedPreferencesUtils.put("face", trade_no);
                        rldb_start_btn.setText("再次比对免费");
                    } else {
                        // A successful comparison clears the saved trade, so the next comparison
                        // needs a new payment.
                        SharedPreferencesUtils.put("face", "");
                        JSONArray obj = ret.getJSONArray("obj");
                        JSONObject ret2 = obj.getJSONObject(0);

                            // Reads the score string from the first element of obj and hands it to
                            // showResult, which also swaps the layout to the result view.
                            showResult(ret2.getString("rlcompare_score"));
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
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancellation, so the dialog is
                // dismissed in every case.
                dia.dismiss();
                LOG.E("doRLCompare结束了");
            }
        });
    }

    private void showapplytop() {
        View dialogView = LayoutInflater.from(mActivity).inflate(R.layout.apply_top_dialog, null);
        dialog = new AlertDialog.Builder(mActivity)
                .setView(dialogView)
                .create();
        TextView tv_dialog_title = dialogView.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_content = dialogView.findViewById(R.id.tv_dialog_content);
        TextView tv_cancel_apply = dialogView.findViewById(R.id.tv_cancel_apply);
        TextView tv_apply = dialogView.findViewById(R.id.tv_apply);
        tv_dialog_title.setText("请登录再进行操作");
        tv_dialog_content.setText("是否登录？");
        tv_cancel_apply.setText("否");
        tv_apply.setText("是");
        tv_cancel_apply.setOnClickListener(v -> {
            dialog.dismiss();
        });
        tv_apply.setOnClickListener(v -> {
            dialog.dismiss();
            startActivity(new Intent(mActivity, LoginRegisterActivity.class));
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Uploads the image chosen for slot status (1 or 2) and, on success, stores the reply in the
     * matching UF field and loads the returned URL into that slot's image view.
     */
    public void loadPic(int status) {
        dia.setMessage("上传中...");
        dia.setCanceledOnTouchOutside(false);
        dia.show();
        RequestParams params = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "uploadFile");
        // The user id comes from preferences and is sent as an empty string when it is not stored.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("path_type", "7");
        // Any status other than 1 or 2 would send no file at all; onActivityResult only passes
        // PIC_1 or PIC_2.
        if (status == 1) {
            params.setMultipart(true);
            // The stored path is parsed as a Uri and resolved to a real file path before being
            // sent as the multipart file1 field.
            params.addBodyParameter("file1", new File(AppUtil.getRealFilePath(mActivity, Uri.parse(PIC_PATH1))));

        } else if (status == 2) {
            params.setMultipart(true);
            params.addBodyParameter("file1", new File(AppUtil.getRealFilePath(mActivity, Uri.parse(PIC_PATH2))));
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("uploadFile" + result);
                try {
                    JSONObject ret = new JSONObject(result);
                    // A non-200 code shows the server message and keeps the earlier UF value, so
                    // the start button still sees the previous upload for this slot.
                    if (ret.getInt("code") != 200) {
                        AppUtil.myToast(ret.getString("message"));
                    } else {
                        //上传成功
                        Log.e("123", "onSuccess: ");
                        // The same status decides which reply field and which image view are
                        // filled, so slot 1 and slot 2 never overwrite each other.
                        if (status == 1) {
                            UF1 = mGson.fromJson(result, new TypeToken<UploadFile>() {
                            }.getType());
                            Picasso.get().load(UF1.getObj().get(0).getFullpath()).into(rldb_pic_1);
                        } else if (status == 2) {
                            UF2 = mGson.fromJson(result, new TypeToken<UploadFile>() {
                            }.getType());
                            Picasso.get().load(UF2.getObj().get(0).getFullpath()).into(rldb_pic_2);
                        }
                    }

                } catch (JSONException e) {
                    // A malformed reply is reported as a failed upload, the same as a network
                    // error.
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
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Dismissing here covers every outcome, so the dialog does not stay on screen
                // after an error.
                dia.dismiss();
                LOG.E("uploadFile结束了");
            }
        });
    }
}
