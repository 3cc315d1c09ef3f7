/*
 * Runs a screen where the user builds an image gift by uploading up to nine pictures, entering a
 * name and a price, and submitting them to the gift server. onCreate injects the views, starts an
 * asynchronous fetch of the allowed price range into GPR, and sets up the picture grid. Tapping
 * the empty add slot requests media permissions and opens the picker; its result flows through
 * onActivityResult into upload and uploadFile, which append each uploaded picture to two parallel
 * lists: piclist holds full URLs for display and savepiclist holds server relative paths. Tapping
 * a filled picture opens CheckImgActivity, whose result replaces both lists. The submit button
 * validates the form against GPR and posts the joined relative paths through giftAdd2.
 */
package com.example.birdnest.Activity.Gift;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.example.birdnest.Adapter.PicAdapter;
import com.example.birdnest.Modle.GetPriceRange;
import com.example.birdnest.Modle.UploadFile;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.GlideEngine;
import com.example.birdnest.Utils.ImageFileCompressEngine;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.make_img_gifi_activity)
public class MakeImgGifiActivity extends Activity implements View.OnClickListener, PicAdapter.MyClickListener {
    private Activity mActivity;
    private final static int TO_PIC = 103;
    private final static int TO_CHECK = 104;
    private AlertDialog dialog;
    private Gson mGson;
    @ViewInject(R.id.iv_img_gift_back)
    private ImageView iv_img_gift_back;
    @ViewInject(R.id.xr_add_img)
    private XRecyclerView xr_add_img;
    @ViewInject(R.id.button_make_img_gifi)
    private Button button_make_img_gifi;
    @ViewInject(R.id.ed_img_gifi_name)
    private EditText ed_img_gifi_name;
    @ViewInject(R.id.ed_img_gifi_price)
    private EditText ed_img_gifi_price;
    /**
     * Full URLs shown by the adapter; an empty string is the add-picture tile and is kept after
     * the real pictures.
     */
    private ArrayList<String> piclist = new ArrayList<>();
    /**
     * Relative server paths kept in the same order as piclist; on submit they are joined with
     * commas into link.
     */
    private ArrayList<String> savepiclist = new ArrayList<>();
    private PicAdapter picAdapter;
    private UploadFile UF;
    /**
     * Stays null until getPriceRange gets a code 200 reply; submit refuses to go on while it is
     * null.
     */
    private GetPriceRange GPR;
    private final static int REQUESTCODE = 998;
    /**
     * Set to the tapped slot position and incremented once for each path handed to upload.
     */
    private int num = 0;
    private String videopath = "";
    /**
     * Chosen by the starting intent: true starts with an empty grid holding only the add tile,
     * false loads pictures from the "list" extra.
     */
    private boolean isnew = false;
    private String link = "";
    private String[] strings = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        isnew = getIntent().getBooleanExtra("isnew", false);
        // The request is asynchronous, so the range and the price hint arrive some time after the
        // views are set up.
        getPriceRange();
        initview();
    }

    /**
     * Asks for the three media-read permissions with a rationale interceptor; only onGranted is
     * handled, so a denial leaves the screen unchanged. Once granted, the gallery opens for images
     * only, multiple selection of up to nine, no camera tile, with compression, and returns its
     * result to onActivityResult under TO_PIC.
     */
    private void requestPermission() {
        XXPermissions.with(this)
                .permission("android.permission.READ_MEDIA_IMAGES")
                .permission("android.permission.READ_MEDIA_VIDEO")
                .permission("android.permission.READ_MEDIA_VISUAL_USER_SELECTED")
                // 设置权限请求拦截器（局部设置）
                .interceptor(new PermissionInterceptor("我们将从你的相册或者照相机来获取图片,用于小鸟归巢礼物的封面制作"))
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        PictureSelector.create(MakeImgGifiActivity.this)
                                .openGallery(SelectMimeType.ofImage())
                                .setMaxSelectNum(9)
                                .isDisplayCamera(false)
                                .setImageEngine(GlideEngine.createGlideEngine()).setSelectionMode(SelectModeConfig.MULTIPLE)
                                .setCompressEngine(new ImageFileCompressEngine())
                                .isDisplayCamera(false)
                                .forResult(TO_PIC);//结果回调onActivityResult
                    }
                });
    }

    private void initview() {
        iv_img_gift_back.setOnClickListener(this);
        button_make_img_gifi.setOnClickListener(this);
        // The caller must supply a "list" extra here; addAll on a null list throws.
        if (!isnew) {
            piclist.clear();
            piclist.addAll(getIntent().getStringArrayListExtra("list"));
        } else {
            // Both lists start with a single placeholder so the grid shows only the add tile.
            piclist.add("");
            savepiclist.add("");
        }
        picAdapter = new PicAdapter(mActivity, piclist, this);
        xr_add_img.setLayoutManager(new GridLayoutManager(mActivity, 3));
        ((SimpleItemAnimator) xr_add_img.getItemAnimator()).setSupportsChangeAnimations(false);
        xr_add_img.addItemDecoration(new SpaceItemDecoration(0, AppUtil.dp2px(5), 0, AppUtil.dp2px(6)));
        xr_add_img.setAdapter(picAdapter);
        // XRecyclerView is used as a plain grid: pull-to-refresh and load-more are both switched
        // off below.
        xr_add_img.setLoadingMoreProgressStyle(2);//加载更多小图标
        xr_add_img.setLimitNumberToCallLoadMore(1);
        xr_add_img.setPullRefreshEnabled(false);//禁止下拉和上拉
        xr_add_img.setLoadingMoreEnabled(false);
        xr_add_img.setNestedScrollingEnabled(false);
        // Keeps the price text in a money format. Each rewrite calls setText, which runs this
        // watcher again on the new text; the early returns stop checks from running on the old
        // text.
        ed_img_gifi_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A leading zero followed by anything but a dot is cut back to "0", so typing "07"
                // leaves "0" while "0.5" is kept.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
                    ed_img_gifi_price.setText(s.subSequence(0, 1));
                    ed_img_gifi_price.setSelection(1);
                    return;
                }
                // Text that begins with a dot becomes "0." with the cursor placed after the dot.
                if (s.toString().startsWith(".")) {
                    ed_img_gifi_price.setText("0.");
                    ed_img_gifi_price.setSelection(2);
                    return;
                }
                if (s.toString().contains(".")) {
                    // Digits after the dot are length minus one minus the dot index; for "12.345"
                    // that is 6-1-2=3, more than 2, so the text is cut to "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 2 + 1);
                        ed_img_gifi_price.setText(s);
                        ed_img_gifi_price.setSelection(s.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_img_gift_back:
                finish();
                break;
            case R.id.button_make_img_gifi:
                // The placeholder is removed before joining. If a check below then fails,
                // savepiclist stays without it, and later uploads append at the end instead.
                savepiclist.removeIf(String::isEmpty);
                // For example ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg".
                link = savepiclist
                        .stream()
                        .map(String::valueOf)
                        .filter(s -> !s.equals(""))
                        .collect(Collectors.joining(","));
                // Checks run in order: at least one picture, a name, a price, a loaded range, then
                // the minimum and maximum bounds. Each failure shows a message and stops the
                // submit.
                if (savepiclist.size() == 0) {
                    AppUtil.myToast("请至少选一张图片");
                    return;
                }
                if (ed_img_gifi_name.getText().toString().equals("")) {
                    AppUtil.myToast("请填写名称");
                    return;
                }
                if (ed_img_gifi_price.getText().toString().equals("")) {
                    AppUtil.myToast("金额不能为空");
                    return;
                }
                // Covers a range fetch that has not finished or that failed; the fetch is retried
                // and the user is asked to try again.
                if (GPR == null) {
                    AppUtil.myToast("正在获取金额范围，请稍后再试");
                    getPriceRange();
                    return;
                }
                // Prices are compared as doubles against the server's string bounds; the watcher
                // turns a leading dot into "0.", which parses as 0.0.
                if (Double.parseDouble(ed_img_gifi_price.getText().toString()) < Double.parseDouble(GPR.getObj().getPrice_min())) {
                    showdialog("金额不能小于" + GPR.getObj().getPrice_min());
                    return;
                }
                if (Double.parseDouble(ed_img_gifi_price.getText().toString()) > Double.parseDouble(GPR.getObj().getPrice_max())) {
                    showdialog("金额不能大于" + GPR.getObj().getPrice_max());
                    return;
                }
                // The same joined path list is sent as both the gift paths and the first-picture
                // path.
                giftAdd2(ed_img_gifi_name.getText().toString(), ed_img_gifi_price.getText().toString(), link, link);
                break;
        }
    }

    /**
     * 获取图片的价格范围
     */
    private void getPriceRange() {
        // Posts the getPriceRange action. A code 200 reply is parsed into GPR and its bounds are
        // shown in the price hint. Any other code shows the server message. A parse error or a
        // network error is only logged, so GPR stays as it was.
        RequestParams params = new RequestParams("https://api.giftapp.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getPriceRange");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // 请求成功的处理逻辑
                LOG.E("getPriceRange" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        GPR = mGson.fromJson(result, new TypeToken<GetPriceRange>() {
                        }.getType());
                        ed_img_gifi_price.setHint("请赋予传单或礼物价值（" + GPR.getObj().getPrice_min() + "元-" + GPR.getObj().getPrice_max() + "元）");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 请求失败的处理逻辑
                LOG.E("userGiftDelete" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // 请求取消的处理逻辑
            }

            @Override
            public void onFinished() {
                // 请求完成的处理逻辑
                LOG.E("userGiftDelete结束了");
            }
        });
    }

    /**
     * 制作图片的礼物
     *
     * @param name
     * @param price
     * @param path
     * @param path_firstpic
     */
    private void giftAdd2(String name, String price, String path, String path_firstpic) {
        // Posts the giftAdd2 action with the stored user id (empty if none is stored), gift type
        // 1, and an empty description and file text. The screen closes only on a code 200 reply; a
        // network error shows a retry message and leaves the form as it is.
        RequestParams params = new RequestParams("https://api.giftapp.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "giftAdd2");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        //礼物类型（1 : 图片礼物）
        params.addBodyParameter("gift_type", "1");
        params.addBodyParameter("gift_des", "");
        params.addBodyParameter("gift_name", name);
        params.addBodyParameter("gift_price", price);
        params.addBodyParameter("gift_filetxt", "");
        params.addBodyParameter("gift_path", path);
        params.addBodyParameter("gift_path_firstpic", path_firstpic);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // 请求成功的处理逻辑
                LOG.E("giftAdd2" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        AppUtil.myToast("制作成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 请求失败的处理逻辑
                LOG.E("giftAdd2" + ex.getMessage());
                AppUtil.myToast("网络异常，请稍后重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // 请求取消的处理逻辑
            }

            @Override
            public void onFinished() {
                // 请求完成的处理逻辑
                LOG.E("giftAdd2结束了");
            }
        });
    }

    /**
     * 上传图片
     *
     * @param videourl
     */
    private void uploadFile(String videourl) {
        // Resolves the picked URI string to a file path and sends the file as a multipart upload
        // with path_type 1. On success one picture is added to both lists; a non-200 code shows
        // the server message and adds nothing.
        RequestParams params = new RequestParams("https://api.giftapp.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "uploadFile");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("path_type", "1");
        params.setMultipart(true);
        params.addBodyParameter("file1", new File(AppUtil.getRealFilePath(mActivity, Uri.parse(videourl))));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // 请求成功的处理逻辑
                LOG.E("uploadFile" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        UF = mGson.fromJson(result, new TypeToken<UploadFile>() {
                        }.getType());
                        // Each successful upload adds one entry to both lists, ahead of the empty add
                        // slot so that the slot stays last, and only the first element of the
                        // response is read.
                        piclist.add(piclist.contains("") ? piclist.indexOf("") : piclist.size(), UF.getObj().get(0).getFullpath());//全路径用于本地显示
                        // Trace: after the eighth picture the list holds eight URLs plus the
                        // placeholder, nine entries, so the placeholder is dropped and the add
                        // tile goes away. A ninth upload then appends at the end. savepiclist
                        // keeps its placeholder, which submit strips.
                        if (piclist.size() > 8) {
                            piclist.removeIf(String::isEmpty);
                        }
                        savepiclist.add(savepiclist.contains("") ? savepiclist.indexOf("") : savepiclist.size(), UF.getObj().get(0).getPath());//数据库保存的相对路径
                        // The adapter receives the updated list so the grid shows the new picture.
                        picAdapter.Updata(piclist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 请求失败的处理逻辑
                LOG.E("uploadFile" + ex.getMessage());
                AppUtil.myToast("上传失败，请重新上传");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // 请求取消的处理逻辑
            }

            @Override
            public void onFinished() {
                // 请求完成的处理逻辑
                LOG.E("uploadFile结束了");
            }
        });
    }

    @Override
    public void OnClickItem(int pos) {
        // In new mode, tapping the placeholder stores its position and starts the permission and
        // picker flow. Tapping a picture opens the viewer with the position, both lists under
        // "list" and "savelist", and check set to false.
        if (isnew) {
            if (piclist.get(pos).equals("")) {
                num = pos;
                requestPermission();
            } else {
                // Trailing placeholders are stripped so the viewer gets only real pictures; the
                // TO_CHECK result adds them back.
                if (piclist.get(piclist.size() - 1).equals("")) {
                    piclist.remove(piclist.size() - 1);
                }
                if (savepiclist.get(savepiclist.size() - 1).equals("")) {
                    savepiclist.remove(savepiclist.size() - 1);
                }
                startActivityForResult(new Intent(mActivity, CheckImgActivity.class).putExtra("int", pos).putStringArrayListExtra("savelist", savepiclist).putStringArrayListExtra("list", piclist).putExtra("check", false), TO_CHECK);
            }
        } else {
            // In edit mode only piclist is stripped, and savepiclist is sent under the "save" key
            // with check set to true.
            if (piclist.get(piclist.size() - 1).equals("")) {
                piclist.remove(piclist.size() - 1);
            }
            startActivityForResult(new Intent(mActivity, CheckImgActivity.class).putExtra("int", pos).putStringArrayListExtra("save", savepiclist).putStringArrayListExtra("list", piclist).putExtra("check", true), TO_CHECK);
        }
    }

    /**
     * Runs the loop on a new thread and calls uploadFile once per path in selection order. Each
     * call only queues an asynchronous request and does not wait for its reply, so the loop
     * finishes quickly and replies arrive later. An exception from one call is swallowed, so the
     * remaining paths are still sent.
     */
    private void upload(List<String> paths) {
        Runnable runnable = new Runnable() {
            public void run() {
                // Thread的方法
                for (int i = 0; i < paths.size(); i++) {
                    try {
                        synchronized (this) {
                            uploadFile(paths.get(i));
                        }
                    } catch (Exception e) {
                    }
                    num++;
                    Log.i("upload", "Service running ");
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled picker or viewer leaves both lists as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TO_PIC:
                    List<LocalMedia> list = PictureSelector.obtainSelectorList(data);
                    List<String> paths = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        // The compressed file is uploaded when compression ran; otherwise the
                        // original path is used.
                        if (list.get(i).isCompressed()) {
                            paths.add(list.get(i).getCompressPath());
                        } else {
                            paths.add(list.get(i).getPath());
                        }
                    }
                    upload(paths);
                    break;
                // Both lists are replaced with the viewer's result, and a placeholder is added
                // back to each when it holds fewer than nine entries. For example, four returned
                // pictures get the add tile at index 4, while nine returned pictures get none.
                case TO_CHECK:
                    piclist.clear();
                    // The result intent must carry both "list" and "savelist"; a missing extra
                    // makes addAll throw.
                    piclist.addAll(data.getStringArrayListExtra("list"));
                    savepiclist.clear();
                    savepiclist.addAll(data.getStringArrayListExtra("savelist"));
                    if (piclist.size() < 9) {
                        piclist.add("");
                    }
                    if (savepiclist.size() < 9) {
                        savepiclist.add("");
                    }
                    LOG.E(piclist.toString());
                    picAdapter.Updata(piclist);
                    break;
            }
        }
    }

    //设置提示框
    private void showdialog(String str) {
        // Shows a tip dialog that an outside touch cannot dismiss. The transparent window
        // background means only the inflated layout is visible.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.tips_dialog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(view).create();
        dialog.setCanceledOnTouchOutside(false);
        //设置背景为透明
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tv_tip_content = view.findViewById(R.id.tv_tip_content);
        tv_tip_content.setText(str);
        dialog.show();
        // A one-shot Timer closes the dialog after 1000 ms and then cancels itself so its thread
        // ends.
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                dialog.dismiss();
                timer.cancel();
            }
        };
        timer.schedule(task, 1000);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // On every finger-down the event and the focused view are passed to AppUtil.hideKeyboard.
        // The super call afterwards keeps normal touch delivery for all events.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            AppUtil.hideKeyboard(motionEvent, v, mActivity);
        }
        return super.dispatchTouchEvent(motionEvent);
    }
}
