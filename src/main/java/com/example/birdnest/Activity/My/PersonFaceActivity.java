/*
 * Runs the face-recognition person-search screen. On every resume it posts two actions to the same
 * endpoint. getRLUserInfo picks between the purchase layout and the subscriber layout, and
 * getConfig fills in the yearly price. In the subscriber layout, unless the service has expired,
 * getRLFace fills a grid of face slots. Tapping a slot asks for media permissions and opens a
 * one-image picker with request code 100 plus the slot index. The chosen file is uploaded, its
 * returned path is registered with addRLFace, and the faces are fetched again. objBean, faceList
 * and GCM start null and are filled only by successful responses; the click handlers and upload
 * callbacks read them later.
 */
package com.example.birdnest.Activity.My;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;

import com.blankj.utilcode.util.StringUtils;
import com.example.birdnest.Activity.Wallet.PayActivity;
import com.example.birdnest.Adapter.PersonXrAdapter;
import com.example.birdnest.Modle.GetConfigModle;
import com.example.birdnest.Modle.GetRlFace;
import com.example.birdnest.Modle.GetUserRlInfo;
import com.example.birdnest.Modle.UploadFile;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.GlideEngine;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.PermissionInterceptor;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.example.birdnest.Utils.SpaceItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.XXPermissions;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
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

@ContentView(R.layout.activity_rlsbxr)
public class PersonFaceActivity extends Activity implements View.OnClickListener, PersonXrAdapter.ClickListen {
    private Activity mActivity;
    private Gson mGson;
    /**
     * First record of the getRLUserInfo response. It is null until that request succeeds, and its
     * rluser_state string decides which layout shows and whether the expired checks fire.
     */
    public GetUserRlInfo.ObjBean objBean;
    /**
     * Progress dialog shown while a face image uploads. The upload's onFinished dismisses it, so
     * it closes after success, error or cancel alike.
     */
    ProgressDialog dia = null;
    /**
     * Holds the most recently created instance; it is assigned in onCreate and cleared in onDestroy.
     */
    public static PersonFaceActivity personFaceActivity;
    @ViewInject(R.id.one_title)
    private TextView one_title;
    @ViewInject(R.id.one_back)
    private ImageView one_back;
    @ViewInject(R.id.xlsbxr_vip_info_layout)
    private RelativeLayout xlsbxr_vip_info_layout;
    @ViewInject(R.id.rlsbxr_layout_novip)
    private LinearLayout rlsbxr_layout_novip;
    @ViewInject(R.id.rlsbxr_layout_vip)
    private NestedScrollView rlsbxr_layout_vip;
    @ViewInject(R.id.rlsbxr_novip_buy)
    private Button rlsbxr_novip_buy;
    @ViewInject(R.id.rlss_recyclerview)
    private XRecyclerView rlss_recyclerview;
    @ViewInject(R.id.rlsbxr_vip_time_tv)
    private TextView rlsbxr_vip_time_tv;
    @ViewInject(R.id.rlsbxr_vip_xf_time_tv)
    private TextView rlsbxr_vip_xf_time_tv;
    @ViewInject(R.id.rlsbxr_vip_xf_btn)
    private Button rlsbxr_vip_xf_btn;
    @ViewInject(R.id.rlsbxr_price_tv)
    private TextView rlsbxr_price_tv;
    @ViewInject(R.id.rlsbxr_vip_gq_info)
    private LinearLayout rlsbxr_vip_gq_info;
    /**
     * Placeholder entries handed to the adapter along with faceList. showVipView appends five "1"
     * strings to it each time it runs.
     */
    private List<String> mlist = new ArrayList<>();
    private PersonXrAdapter personXrAdapter;
    /**
     * Faces returned by getRLFace, indexed by grid slot position. It is null until loadPic
     * succeeds. addFace and the delete confirmation both look up entries in it by position.
     */
    private List<GetRlFace.ObjBean> faceList;
    /**
     * Price configuration from getConfig. While it is still null, the buy and renew buttons fetch
     * it again instead of opening the payment screen.
     */
    private GetConfigModle GCM;
    private GetUserRlInfo getUserRlInfo;
    private GetRlFace getRlFace;
    private UploadFile UF;
    private AlertDialog dialog;
    private AlertDialog calDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before initview, because initview writes to one_title and one_back,
        // which are only bound here.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        personFaceActivity = this;
        dia = new ProgressDialog(mActivity);
        // Only the title and back button are set up here; the layout-specific listeners are
        // attached later, once the subscription state has arrived.
        initview();
    }

    private void initview() {
        one_title.setText("人脸识别寻人");
        one_back.setOnClickListener(this);
    }

    /**
     * 错误提示
     */
    public void showErrorDialog(String title) {
        // Builds a transient tip dialog. A title equal to "服务已过期" gets the warning icon, and any
        // other title gets the success icon. A one-shot Timer dismisses the dialog after 1000 ms
        // and then cancels itself.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.tips_success, null);
        dialog = new AlertDialog.Builder(mActivity).setView(view).create();
        // 点击提示框外部，提示框不消失
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // 获取提示框中的文字和图片
        TextView tv = view.findViewById(R.id.tv_tip_content);
        ImageView img = view.findViewById(R.id.tv_tip_img);
        tv.setText(title);
        if (title.equals("服务已过期")) {
            img.setBackgroundResource(R.mipmap.dialog_gantanhao);
        } else {
            img.setBackgroundResource(R.mipmap.tips_success_img);
        }
        dialog.show();//显示对话框
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                dialog.dismiss();//关闭dialog
                t.cancel();
            }
        }, 1000L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, so coming back from the payment or message screens
        // shows the current subscription state and price.
        loadUserVipInfo();
        getConfig();
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only when it still points to this instance, so destroying an
        // older instance does not wipe out a newer one.
        if (personFaceActivity == this) {
            personFaceActivity = null;
        }
        super.onDestroy();
    }

    //重新加载页面
    public void reload() {
        loadUserVipInfo();
    }

    private void getConfig() {
        // Any response code other than 200 shows the server's message as a toast. On 200 the first
        // config entry's rlprice is displayed with the suffix "元/年". A JSON parse failure is only
        // printed, which leaves GCM unchanged.
        RequestParams params = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getConfig");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getConfig" + result);
                try {
                    JSONObject js = new JSONObject(result);
                    if (js.getInt("code") != 200) {
                        AppUtil.myToast(js.getString("message"));
                    } else {
                        GCM = mGson.fromJson(result,
                                new TypeToken<GetConfigModle>() {
                                }.getType());

                        rlsbxr_price_tv.setText(GCM.getObj().get(0).getRlprice() + "元/年");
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
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getConfig结束了");
            }
        });
    }

    private void loadUserVipInfo() {
        RequestParams params = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getRLUserInfo");
        // The user id comes from the preference key "id" and defaults to an empty string when it
        // is absent.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getHelpTypeList" + result);
                try {
                    JSONObject js = new JSONObject(result);
                    if (js.getInt("code") != 200) {
                        AppUtil.myToast(js.getString("message"));
                    } else {
                        getUserRlInfo = mGson.fromJson(result,
                                new TypeToken<GetUserRlInfo>() {
                                }.getType());
                        // Only the first element of obj is used as the user's subscription record.
                        objBean = getUserRlInfo.getObj().get(0);
                        // Only state "0" counts as not subscribed. Every other value, including
                        // "2" and "8", leads to the subscriber layout.
                        if (objBean.getRluser_state().equals("0")) {
                            showNoVipView();
                        } else {
                            showVipView();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getHelpTypeList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getHelpTypeList");
            }
        });
    }

    private void showNoVipView() {
        rlsbxr_layout_novip.setVisibility(View.VISIBLE);
        rlsbxr_layout_vip.setVisibility(View.GONE);
        rlsbxr_novip_buy.setOnClickListener(this);
    }

    private void showVipView() {
        rlsbxr_vip_gq_info.setVisibility(View.VISIBLE);
        rlsbxr_layout_novip.setVisibility(View.GONE);
        rlsbxr_layout_vip.setVisibility(View.VISIBLE);
        rlsbxr_vip_xf_btn.setOnClickListener(this);
        xlsbxr_vip_info_layout.setOnClickListener(this);
        rlsbxr_vip_xf_time_tv.setOnClickListener(this);
        // The expiry time is shown with a trailing ">" and acts as the tap target that opens the
        // payment history list.
        rlsbxr_vip_xf_time_tv.setText(objBean.getRluser_exptime() + ">");

        // The expiry info block is shown only for state "2"; any other state hides it again after
        // the line above made it visible.
        if (objBean.getRluser_state().equals("2")) {
            rlsbxr_vip_gq_info.setVisibility(View.VISIBLE);
        } else {
            rlsbxr_vip_gq_info.setVisibility(View.GONE);
        }
        // Five placeholders are added to match the five picker request codes, 100 to 104, that
        // onActivityResult handles.
        for (int i = 0; i < 5; i++) {
            mlist.add("1");
        }
        personXrAdapter = new PersonXrAdapter(mActivity, mlist, faceList, PersonFaceActivity.this);
        // With three columns, the five slots sit as three on the first row and two on the second.
        rlss_recyclerview.setLayoutManager(new GridLayoutManager(mActivity, 3));
        rlss_recyclerview.addItemDecoration(new SpaceItemDecoration(0, 0, 0, 0));
        rlss_recyclerview.setAdapter(personXrAdapter);
        rlss_recyclerview.setLoadingMoreProgressStyle(2);
        rlss_recyclerview.setLimitNumberToCallLoadMore(1);
        // Pull-to-refresh and load-more are turned off, and nested scrolling is disabled so the
        // grid scrolls together with the enclosing NestedScrollView.
        rlss_recyclerview.setPullRefreshEnabled(false);
        rlss_recyclerview.setLoadingMoreEnabled(false);
        rlss_recyclerview.setNestedScrollingEnabled(false);
        // When the state is "8" the expired text is shown and loadPic is skipped, so faceList
        // keeps whatever value it already had. Any other state loads the stored faces.
        if (objBean.getRluser_state().equals("8")) {
            rlsbxr_vip_time_tv.setText("服务已过期");
        } else {
            rlsbxr_vip_time_tv.setText("服务生效中");
            loadPic();
        }
    }

    private void loadPic() {
        RequestParams params = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getRLFace");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getHelpTypeList" + result);
                try {
                    JSONObject js = new JSONObject(result);
                    if (js.getInt("code") != 200) {
                        AppUtil.myToast(js.getString("message"));
                    } else {
                        // On success faceList is replaced with the fresh list and pushed to the
                        // adapter through Updata; an error code only shows a toast.
                        getRlFace = mGson.fromJson(result,
                                new TypeToken<GetRlFace>() {
                                }.getType());
                        faceList = getRlFace.getObj();
                        personXrAdapter.Updata(faceList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getHelpTypeList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getHelpTypeList");
            }
        });
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.one_back:
                finish();
                break;
            case R.id.xlsbxr_vip_info_layout:
                // When the subscription has expired, opening the message screen is blocked and the
                // expired tip is shown instead.
                if (objBean.getRluser_state().equals("8")) {
                    showErrorDialog("服务已过期");
                    return;
                }
                intent = new Intent(mActivity, PersonMessageActivity.class);
                mActivity.startActivity(intent);
                break;
            case R.id.rlsbxr_novip_buy:
                // If the config has not arrived yet, it is requested again and the tap does
                // nothing more; the user has to tap again once it loads.
                if (GCM == null) {
                    getConfig();
                    break;
                }
                intent = new Intent(mActivity, PayActivity.class);
                // PayActivity receives the isRlsbxr flag, the title "开通" for a first purchase or
                // "续费" for a renewal, the price from the first config entry, and a fixed product
                // label.
                intent.putExtra("isRlsbxr", true);
                intent.putExtra("title", "开通");
                intent.putExtra("price", GCM.getObj().get(0).getRlprice());
                intent.putExtra("view_price", "人脸识别寻人(365天)");
                startActivity(intent);
                break;
            case R.id.rlsbxr_vip_xf_btn:
                if (GCM == null) {
                    getConfig();
                    break;
                }
                intent = new Intent(mActivity, PayActivity.class);
                intent.putExtra("isRlsbxr", true);
                intent.putExtra("title", "续费");

                intent.putExtra("price", GCM.getObj().get(0).getRlprice());
                intent.putExtra("view_price", "人脸识别寻人(365天)");

                startActivity(intent);
                break;
            case R.id.rlsbxr_vip_xf_time_tv:
                mActivity.startActivity(new Intent(mActivity, PersonFacePayListActivity.class));
                break;
        }
    }

    /**
     * Asks for the three media-read permissions, with a rationale shown by the interceptor. The
     * gallery opens only when all of them are granted, for one image with no camera entry. The
     * request code encodes the slot: position 3 gives 103, which onActivityResult turns back into
     * 3.
     */
    private void requestPermission(int position) {
        XXPermissions.with(this).permission("android.permission.READ_MEDIA_IMAGES").permission("android.permission.READ_MEDIA_VIDEO").permission("android.permission.READ_MEDIA_VISUAL_USER_SELECTED")
                .interceptor(new PermissionInterceptor("我们将从你的相册来获取图片,用于人脸识别寻人功能")).request((permissions, all) -> {
                    if (all) {
                        PictureSelector.create(PersonFaceActivity.this)
                                .openGallery(SelectMimeType.ofImage())
                                .setMaxSelectNum(1)
                                .setImageEngine(GlideEngine.createGlideEngine())
                                .setSelectionMode(1)
                                .isDisplayCamera(false)
                                .forResult(100 + position);

                    }
                });
    }


    @Override
    public void OnClick(int position) {
        requestPermission(position);
    }

    @Override
    public void deleteImg(int position) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_confirm, null);
        calDialog = new AlertDialog.Builder(mActivity).setView(view).create();
        // 点击提示框外部，提示框不消失
        calDialog.setCanceledOnTouchOutside(false);
        calDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // 获取提示框中的按钮
        TextView cal = view.findViewById(R.id.dialog_confirm_cal);
        TextView submit = view.findViewById(R.id.dialog_confirm_submit);
        cal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calDialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The face id is read from faceList at the moment submit is pressed, using the
                // slot position captured when the dialog was created.
                delete(faceList.get(position).getRlface_id());
                calDialog.dismiss();
            }
        });
        calDialog.show();//显示对话框
    }

    /**
     * Sends deleteFace for the given face id. The server's message is shown as a toast either way,
     * but the grid reloads through loadPic only when the code is 200.
     */
    private void delete(String rlface_id) {
        RequestParams params = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "deleteFace");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("rlface_id", rlface_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("uploadFile" + result);
                try {
                    JSONObject js = new JSONObject(result);
                    if (js.getInt("code") != 200) {
                        AppUtil.myToast(js.getString("message"));
                    } else {
                        AppUtil.myToast(js.getString("message"));
                        loadPic();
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
     * Uploads the selected image while showing the progress dialog, then passes the returned full
     * path to putPic for the slot at position.
     */
    private void addFace(String path, int position) {
        dia.setMessage("正在上传");
        dia.setCanceledOnTouchOutside(false);
        dia.show();
        RequestParams params = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "uploadFile");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        // The image goes as the multipart file "file1", tagged with path_type "6". The picker's
        // path string is parsed as a Uri and resolved to a real file path first.
        params.addBodyParameter("path_type", "6");
        params.setMultipart(true);
        File file = new File(AppUtil.getRealFilePath(mActivity, Uri.parse(path)));
        params.addBodyParameter("file1", file);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("uploadFile" + result);
                try {
                    JSONObject js = new JSONObject(result);
                    if (js.getInt("code") != 200) {
                        AppUtil.myToast(js.getString("message"));
                    } else {
                        UF = mGson.fromJson(result,
                                new TypeToken<UploadFile>() {
                                }.getType());
                        // An empty id is sent when the slot has no stored face yet; otherwise that
                        // slot's existing face id is sent. For example, with two stored faces,
                        // position 3 sends "" and position 1 sends the id of faceList.get(1).
                        if (faceList == null || position >= faceList.size()) {
                            putPic(UF.getObj().get(0).getFullpath(), "");
                        } else {
                            putPic(UF.getObj().get(0).getFullpath(), faceList.get(position).getRlface_id());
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
                dia.dismiss();
                LOG.E("uploadFile结束了");
            }
        });
    }

    /**
     * Registers an uploaded image path with addRLFace. An empty id is sent for a new face and an
     * existing rlface_id when replacing one. On code 200 the faces are reloaded.
     */
    private void putPic(String fullpath, String id) {
        RequestParams params = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "addRLFace");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("rlface_path", fullpath);
        params.addBodyParameter("rlface_id", id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("uploadFile" + result);
                try {
                    JSONObject js = new JSONObject(result);
                    if (js.getInt("code") != 200) {
                        AppUtil.myToast(js.getString("message"));
                    } else {
                        AppUtil.myToast(js.getString("message"));
                        loadPic();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results marked RESULT_OK are handled. Request codes 100 to 104 map to slot
        // positions 0 to 4, and any other code is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    image(data, 0);
                    break;
                case 101:
                    image(data, 1);
                    break;
                case 102:
                    image(data, 2);
                    break;
                case 103:
                    image(data, 3);
                    break;
                case 104:
                    image(data, 4);
                    break;
            }
        }
    }


    /**
     * Returns early when the picker gave back nothing. Otherwise it prefers the first item's crop
     * path when that is non-empty, and falls back to its original path.
     */
    private void image(Intent data, int position) {
        List<LocalMedia> result = PictureSelector.obtainSelectorList(data);
        if (result.isEmpty()) {
            return;
        }
        String path;
        String Canpath = result.get(0).getCutPath();
        if (StringUtils.isEmpty(Canpath)) {
            path = result.get(0).getPath();
        } else {
            path = Canpath;//裁剪的图片
        }
        addFace(path, position);
    }
}
