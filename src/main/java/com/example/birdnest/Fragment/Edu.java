/*
 * Runs a fragment with two modes, switched by the title tabs: a paged diary list loaded from the
 * server, and a face age-change tool. In list mode, pull-to-refresh, load-more, delete and
 * onResume all go through XLYangyuList, which fills edulist, the same list the DiaryAdapter holds.
 * In age mode, the user picks one image and uploadPic sends it, storing the reply in UF. Releasing
 * the seek bar calls getPicAgeChange with the chosen age; it needs UF and keeps the returned URL
 * in afterPic. Holding the left button shows the original picture and releasing it shows the
 * generated one, while config and count requests fill the buy label and counters.
 */
package com.example.birdnest.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.example.birdnest.Activity.BuyHistory.RlsbBuyHistoryActivity;
import com.example.birdnest.Activity.Diary.CheckDiaryActivity;
import com.example.birdnest.Activity.Wallet.PayActivity;
import com.example.birdnest.Adapter.DiaryAdapter;
import com.example.birdnest.Modle.GetChangeAgeCount;
import com.example.birdnest.Modle.GetConfigModle;
import com.example.birdnest.Modle.UploadFile;
import com.example.birdnest.Modle.XLGuxiangList;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.GlideEngine;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.example.birdnest.Utils.SpaceItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.squareup.picasso.Picasso;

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

@ContentView(R.layout.edu)
public class Edu extends Fragment implements DiaryAdapter.DiaryListen, View.OnClickListener {
    @ViewInject(R.id.edu_title_rz)
    private TextView edu_title_rz;
    @ViewInject(R.id.edu_title_cz)
    private TextView edu_title_cz;
    @ViewInject(R.id.xr_edu)
    private XRecyclerView xr_edu;
    private Activity mActivity;
    private View view;
    private DiaryAdapter diaryAdapter;
    private Gson mGson;
    private XLGuxiangList XGXL;
    /**
     * This same list instance is handed to the adapter in initivew, and XLYangyuList clears or
     * appends to it in place, so it must not be reassigned.
     */
    private List<XLGuxiangList.ObjBean> edulist = new ArrayList<>();
    /**
     * Set before each list request so the callback knows whether to clear the list first (refresh)
     * or append (load more). stopLoading also reads it to pick which spinner to stop and whether
     * to step pagenum back.
     */
    private boolean isLoadMore = false;//是否是上拉加载更多
    /**
     * Number of the last requested page, starting at 1; load-more increments it before sending the
     * request.
     */
    private int pagenum = 1;
    /**
     * onResume reads this to choose which data to reload, and the tab handlers read it to ignore a
     * tap on the tab already shown.
     */
    public int type = 1;//1日记列表，2人脸年龄变化
    /**
     * Request code passed to PictureSelector.forResult and matched in onActivityResult.
     */
    private static final int PIC = 1;
    @ViewInject(R.id.edu_cz_submit_btn)
    private Button edu_cz_submit_btn;
    @ViewInject(R.id.edu_cz_left_btn)
    private ImageView edu_cz_left_btn;
    @ViewInject(R.id.edu_cz_right_btn)
    private ImageView edu_cz_right_btn;
    @ViewInject(R.id.edu_cz_img)
    private ImageView edu_cz_img;
    @ViewInject(R.id.edu_cz_gnsm_layout)
    private LinearLayout edu_cz_gnsm_layout;
    @ViewInject(R.id.edu_cz_bhcd_layout)
    private LinearLayout edu_cz_bhcd_layout;
    @ViewInject(R.id.edu_cz_jdt_seekbar)
    private SeekBar edu_cz_jdt_seekbar;
    @ViewInject(R.id.edu_cz_re)
    private RelativeLayout edu_cz_re;
    private AlertDialog dialog;
    /**
     * Path of the picked image, shown while the left button is held down; it stays empty until an
     * image is picked.
     */
    private String IMG_PATH = "";
    private String AFTER_PATH = "";
    /**
     * Upload dialog, created once in initivew, so uploadPic must not run before onCreateView has
     * run.
     */
    ProgressDialog dia = null;
    @ViewInject(R.id.edu_cz_jdt_tv_layout)
    private RelativeLayout edu_cz_jdt_tv_layout;
    @ViewInject(R.id.edu_cz_jdt_tv)
    private TextView edu_cz_jdt_tv;
    @ViewInject(R.id.edu_cz_buy_btn)
    private TextView edu_cz_buy_btn;
    @ViewInject(R.id.edu_cz_buy_history_btn)
    private Button edu_cz_buy_history_btn;
    @ViewInject(R.id.rlbh_count)
    private TextView rlbh_count;
    @ViewInject(R.id.rlbh_used_count)
    private TextView rlbh_used_count;
    /**
     * Filled from the count reply; the counters shown come from its first entry.
     */
    private GetChangeAgeCount getChangeAgeCount;
    /**
     * Reply of the last successful upload. getPicAgeChange reads the first file's full path from
     * it and refuses to run while it is null or empty.
     */
    private UploadFile UF;
    /**
     * Config reply. The buy button needs it for the price and, while it is null, fetches it
     * instead of paying.
     */
    private GetConfigModle GCM;
    /**
     * Created anew on each seek-bar release and dismissed by getPicAgeChange, either at its guard
     * or when the request finishes.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Cleared when a new image is picked, so releasing the left button cannot show the result made
     * from the previous image.
     */
    private String afterPic = "";//生成的图片地址
    /**
     * Static reference set on the first onCreateView of an instance; it points at the most recent
     * instance whose view was created.
     */
    public static Edu edu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and injected only once per instance, and later calls return the
        // same view. As a result, initivew and the listeners it sets up run only once.
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            mActivity = getActivity();
            mGson = new Gson();
            initivew();
            edu = this;
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns another result code and leaves the current image, upload and
        // result untouched.
        if (resultCode == Activity.RESULT_OK) {//是否选择，没选择就不会继续
            if (requestCode == PIC) {
                // 图片选择结果回调
                List<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
                if (selectList.size() == 0) {
                    return;
                }
                IMG_PATH = selectList.get(0).getPath();
                // Clearing the old upload and result before the new upload finishes means a
                // seek-bar release during the upload is stopped by the guard in getPicAgeChange,
                // rather than aging the old picture.
                UF = null;
                afterPic = "";
                Picasso.get().load(IMG_PATH).into(edu_cz_img);
                // Once a picture exists, the description panel is hidden and the age-change panel
                // is shown.
                edu_cz_gnsm_layout.setVisibility(View.GONE);
                edu_cz_bhcd_layout.setVisibility(View.VISIBLE);
                uploadPic(IMG_PATH);
            }
        }

    }

    private void uploadPic(String path) {
        // The dialog blocks outside taps until onFinished dismisses it, which happens after
        // success and failure alike.
        dia.setMessage("正在加载");
        dia.setCanceledOnTouchOutside(false);
        dia.show();
        RequestParams params = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "uploadFile");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("path_type", "8");
        params.setMultipart(true);
        // The picker path is parsed as a Uri and turned into a real file path by AppUtil before
        // being sent as the multipart part file1.
        params.addBodyParameter("file1", new File(AppUtil.getRealFilePath(mActivity, Uri.parse(path))));
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String response) {
                LOG.E("uploadFile" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == 200) {
                        Log.e("123", "onSuccess: ");
                        // UF is replaced only on code 200. After a failed upload, UF stays empty,
                        // and getPicAgeChange stays blocked.
                        UF = mGson.fromJson(response, new TypeToken<UploadFile>() {
                        }.getType());
                    } else {
                        AppUtil.myToast(object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                LOG.E("uploadFile" + arg0.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException arg0) {

            }

            @Override
            public void onFinished() {
                dia.dismiss();
                LOG.E("uploadFile结束了");
            }
        });
    }

    //保存图片
    private void saveImage() {
        AppUtil.saveRandomname(edu_cz_img, mActivity);
    }

    @Override
    public void onClick(View v) {
        // Each case handles one of the views that initivew registered with this fragment as
        // listener.
        switch (v.getId()) {
            case R.id.edu_title_rz:
                // A tap on the tab already shown returns early, so no state is reset twice.
                if (type == 1) {
                    return;
                }
                // No list request is made on this switch; the list shows whatever was last loaded
                // until the next refresh or resume.
                Diary.diary.setAddView(true);
                edu_cz_re.setVisibility(View.GONE);
                xr_edu.setVisibility(View.VISIBLE);
                type = 1;
                edu_title_rz.setBackgroundResource(R.drawable.yangyu_btn_select);
                edu_title_rz.setTextColor(Color.rgb(255, 255, 255));
                edu_title_cz.setBackgroundResource(R.drawable.yangyu_btn_noselect);
                edu_title_cz.setTextColor(Color.rgb(153, 153, 153));
                break;
            case R.id.edu_title_cz:
                if (type == 2) {
                    return;
                }
                // Entering age mode fetches the remaining count and the config every time, so the
                // counters and price label are current.
                Diary.diary.setAddView(false);
                edu_cz_re.setVisibility(View.VISIBLE);
                xr_edu.setVisibility(View.GONE);
                type = 2;
                edu_title_rz.setBackgroundResource(R.drawable.yangyu_btn_noselect);
                edu_title_rz.setTextColor(Color.rgb(153, 153, 153));
                edu_title_cz.setBackgroundResource(R.drawable.yangyu_btn_select);
                edu_title_cz.setTextColor(Color.rgb(255, 255, 255));
                getChangeAgeCount();
                getConfig();
                break;
            case R.id.edu_cz_submit_btn:
                // Opens the gallery for exactly one image. Because the selector is created from
                // this fragment, the result returns to this fragment's onActivityResult with
                // request code PIC.
                PictureSelector.create(this)
                        .openGallery(SelectMimeType.ofImage())
                        .setMaxSelectNum(1)
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .setSelectionMode(SelectModeConfig.SINGLE)
                        .forResult(PIC);
                break;
            case R.id.edu_cz_right_btn:
                // Whatever edu_cz_img displays at this moment is saved, original or generated,
                // rather than a file path.
                saveImage();
                break;
            case R.id.edu_cz_buy_history_btn:
                startActivity(new Intent(mActivity, RlsbBuyHistoryActivity.class));
                break;
            case R.id.edu_cz_buy_btn:
                // With no config there is no price, so this tap only starts the config request and
                // the user must tap again once it has arrived.
                if (GCM == null) {
                    getConfig();
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(mActivity, PayActivity.class);
                intent.putExtra("isRlbh", true);
                intent.putExtra("title", "人脸年龄变化（1000次）");
                // The price is the first config entry's age price, the same value shown on the buy
                // button label.
                intent.putExtra("price", GCM.getObj().get(0).getAgeprice());
                intent.putExtra("order_id", "order_id");
                intent.putExtra("view_price", "view_price");
                mActivity.startActivity(intent);
                break;
        }
    }

    private void initivew() {
        // Created here because uploadPic reuses this one dialog for every upload.
        dia = new ProgressDialog(mActivity);
        edu_title_rz.setOnClickListener(this);
        edu_title_cz.setOnClickListener(this);
        edu_cz_submit_btn.setOnClickListener(this);
        edu_cz_right_btn.setOnClickListener(this);
        edu_cz_buy_history_btn.setOnClickListener(this);
        edu_cz_buy_btn.setOnClickListener(this);

        // Returning true from the down event keeps the rest of the gesture coming to this view,
        // which is how the up event arrives. While pressed the original shows, and on release the
        // generated image shows, each only if it exists.
        edu_cz_left_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 手指按下
                    if (IMG_PATH != null && !IMG_PATH.isEmpty()) {
                        Picasso.get().load(IMG_PATH).into(edu_cz_img);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 手指弹起
                    if (afterPic != null && !afterPic.isEmpty()) {
                        Picasso.get().load(afterPic).into(edu_cz_img);
                    }
                }
                return true;
            }
        });

        diaryAdapter = new DiaryAdapter(mActivity, edulist, this);
        xr_edu.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_edu.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        SimpleItemAnimator animator = (SimpleItemAnimator) xr_edu.getItemAnimator();
        // Turning off change animations stops the cross-fade on changed rows when the adapter is
        // updated.
        animator.setSupportsChangeAnimations(false);
        xr_edu.setAdapter(diaryAdapter);
        xr_edu.setLoadingMoreProgressStyle(2);
        xr_edu.setLimitNumberToCallLoadMore(1);
        xr_edu.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1, and the list is cleared when the reply arrives.
                isLoadMore = false;
                pagenum = 1;
                XLYangyuList(pagenum + "");
            }

            @Override
            public void onLoadMore() {
                // XGXL holds the latest page reply, so an empty page ends paging: if page 4 came
                // back empty, the next load-more only stops the footer and pagenum stays 4. Before
                // any reply, XGXL is null and load-more does nothing.
                if (XGXL != null && XGXL.getObj().size() > 0) {
                    isLoadMore = true;
                    pagenum++;
                    XLYangyuList(pagenum + "");
                } else {
                    // 加载完毕
                    xr_edu.loadMoreComplete();
                }
            }
        });

        // The label starts at 22 years to match the initial progress set below.
        edu_cz_jdt_tv.setText("22岁");
        WindowManager wmManager = getActivity().getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wmManager.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // The track width is the screen width minus 30dp, the same value onProgressChanged
        // computes.
        width = width - AppUtil.dp2px(30);
        // 0.17142858 equals (22 - 10) / 70, the onProgressChanged formula applied to the initial
        // progress 22, so the label starts above the thumb.
        edu_cz_jdt_tv_layout.setX(width * 1.0f * 0.17142858f);
        edu_cz_jdt_seekbar.setProgress(22);
        edu_cz_jdt_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label follows every change, including calls to setProgress, since fromUser
                // is not checked.
                edu_cz_jdt_tv.setText(progress + "岁");
                WindowManager wmManager = getActivity().getWindowManager();
                DisplayMetrics metrics = new DisplayMetrics();
                wmManager.getDefaultDisplay().getMetrics(metrics);
                int width = metrics.widthPixels;
                width = width - AppUtil.dp2px(30);
                // Maps progress linearly onto the track, with 10 at x 0 and 80 at the full width.
                // With a 1000px track, progress 45 gives (35 / 70) * 1000 = 500px.
                edu_cz_jdt_tv_layout.setX((progress - 10) / 70f * (width * 1.0f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 手指离开拖动条时触发
                AFTER_PATH = "";
                // One request is sent per release with the final progress, so dragging does not
                // send a request for each step.
                progressDialog = new ProgressDialog(mActivity);
                progressDialog.setTitle("加载中");
                progressDialog.setMessage("请等待...");
                progressDialog.show();
                getPicAgeChange(seekBar.getProgress());
            }
        });
    }

    private void getPicAgeChange(int progress) {
        // Without a successful upload there is no server path to send, so the dialog opened on
        // release is closed here and the user is asked to upload first.
        if (UF == null || UF.getObj() == null || UF.getObj().size() == 0) {
            progressDialog.dismiss();
            AppUtil.myToast("请先上传照片！");
            return;
        }
        RequestParams params = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "doChangeAge");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        // The age sent is the raw seek-bar progress as decimal text.
        params.addBodyParameter("rlage_age", progress + "");
        // The server path sent is the first uploaded file's full path from the upload reply.
        params.addBodyParameter("rlage_path", UF.getObj().get(0).getFullpath());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LOG.E("doChangeAge" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == 200) {
                        JSONObject jsonObject = object.getJSONArray("obj").getJSONObject(0);
                        // afterPic is set before the display, so from now on the left button's
                        // release shows this new result.
                        afterPic = jsonObject.getString("rlage_outurl");
                        // The counts are fetched again so the counters reflect this change.
                        getChangeAgeCount();
                        Picasso.get().load(afterPic).into(edu_cz_img);
                    } else {
                        AppUtil.myToast(object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                LOG.E("XLYangyuList" + arg0.getMessage());
            }

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onFinished() {
                // This runs after success, error or cancel alike, so the release dialog always
                // closes.
                progressDialog.dismiss();
                LOG.E("XLYangyuList结束了");
            }
        });

    }

    /**
     * The parameter hides the field pagenum; callers pass the field's value as text.
     */
    private void XLYangyuList(String pagenum) {
        RequestParams params = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "XLYangyuList");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("page", pagenum);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LOG.E("XLYangyuList" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == 200) {
                        // Each successful page replaces XGXL, which onLoadMore checks to decide
                        // whether more pages remain.
                        XGXL = mGson.fromJson(response, new TypeToken<XLGuxiangList>() {
                        }.getType());
                        if (!isLoadMore) {//不是上拉加载，则清空列表再添加
                            edulist.clear();
                            xr_edu.refreshComplete();
                        }else {
                            // 正常返回数据
                            xr_edu.loadMoreComplete();
                        }
                        // Items are appended after the clear, so a refresh ends with only page 1,
                        // while a load-more adds the new page after the current items.
                        edulist.addAll(XGXL.getObj());
                        diaryAdapter.Updata(edulist);
                    } else {
                        AppUtil.myToast(object.getString("message"));
                        // A non-200 code stops the spinner, and for load-more it steps the page
                        // back so the same page is asked for again.
                        stopLoading();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    stopLoading();
                    AppUtil.myToast("加载失败");
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                LOG.E("XLYangyuList" + arg0.getMessage());
                // A network failure is handled like a non-200 reply: the spinner stops and a
                // failed load-more steps the page back.
                stopLoading();
            }

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onFinished() {
                LOG.E("XLYangyuList结束了");
            }
        });
    }

    /**
     * Stops the header or footer spinner after a failed page request. A failed load-more steps
     * pagenum back so that the same page is requested again next time.
     */
    private void stopLoading() {
        if (isLoadMore) {
            // If page 3 failed, pagenum goes back to 2, and the next load-more increments it to 3
            // again.
            pagenum--;
            xr_edu.loadMoreComplete();
        } else {
            xr_edu.refreshComplete();
        }
    }

    private void XLYangyuDelete(String id) {
        RequestParams params = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "XLYangyuDelete");
        // The delete request carries only the diary id, with no user id.
        params.addBodyParameter("diary_id", id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LOG.E("XLJiashuDelete" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == 200) {
                        AppUtil.myToast("删除成功");
                        // After a delete, the list reloads from page 1 instead of removing the row
                        // locally, so any pages loaded past page 1 are dropped.
                        isLoadMore = false;
                        pagenum = 1;
                        XLYangyuList(pagenum + "");
                    } else {
                        AppUtil.myToast(object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                LOG.E("XLJiashuDelete" + arg0.getMessage());
            }

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onFinished() {
                LOG.E("XLJiashuDelete结束了");
            }
        });
    }

    @Override
    public void OnClick(int idx) {
        // The row's item travels as the Serializable extra data, which requires ObjBean to be
        // Serializable; the extra type is set to 1.
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", edulist.get(idx));
        startActivity(new Intent(mActivity, CheckDiaryActivity.class).putExtras(bundle).putExtra("type", 1));
    }

    @Override
    public void Del(int idx) {
        // idx is a position in edulist, the list the adapter shows, and that item's diary id goes
        // to the delete request.
        XLYangyuDelete(edulist.get(idx).getDiary_id());
    }

    /**
     * Fetches the user's remaining and used counts and shows them. It is called on entering age
     * mode, on resume in that mode, and after each successful change.
     */
    public void getChangeAgeCount() {
        RequestParams params = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getChangeAgeCount");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LOG.E("getChangeAgeCount" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == 200) {
                        getChangeAgeCount = mGson.fromJson(response, new TypeToken<GetChangeAgeCount>() {
                        }.getType());
                        // The first obj entry holds both counts shown in the panel.
                        GetChangeAgeCount.ObjBean o = getChangeAgeCount.getObj().get(0);
                        rlbh_count.setText(o.getRlage_shengcount());
                        rlbh_used_count.setText(o.getRlage_yongcount());
                    } else {
                        AppUtil.myToast(object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                LOG.E("getHelpTypeList" + arg0.getMessage());
            }

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onFinished() {
                LOG.E("getHelpTypeList");
            }
        });
    }

    //获取系统配置接口
    private void getConfig() {
        // The config request carries only the action name, with no user id.
        RequestParams params = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getConfig");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LOG.E("getConfig" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == 200) {
                        GCM = mGson.fromJson(response, new TypeToken<GetConfigModle>() {
                        }.getType());
                        // The label shows the first entry's age price, the same entry the buy
                        // button reads when opening payment.
                        edu_cz_buy_btn.setText("购买(" + GCM.getObj().get(0).getAgeprice() + ")元");
                    } else {
                        AppUtil.myToast(object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                LOG.E("getConfig" + arg0.getMessage());
            }

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onFinished() {
                LOG.E("getConfig结束了");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume reloads the data for whichever mode is showing: the list from page 1 in list
        // mode, or config and counts in age mode. Coming back from the diary, payment or history
        // screens therefore shows current data, and since onCreateView runs before onResume, this
        // also makes the first load.
        switch (type) {
            case 1:
                isLoadMore = false;
                pagenum = 1;
                XLYangyuList(pagenum + "");
                break;
            case 2:
                getConfig();
                getChangeAgeCount();
                break;
        }
    }
}
