/*
 * Shows one diary entry read-only. The entry arrives as a serializable object under "data" in the
 * launching intent's extras, along with an int "type". onCreate injects the layout and views
 * through xUtils, reads both extras and hands off to initview. initview fills the title and text,
 * starts an asynchronous background-image load through the Picasso target field, and shows one
 * body form: decoded rich text, a video list or an audio list, checked in that order. Clicks
 * either close the screen or forward the same extras to EditDiaryActivity; for type 3 the delete
 * path also posts a delete request first. onDestroy calls player() on whichever media adapter was
 * built.
 */
package com.example.birdnest.Activity.Diary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.qzb.richeditor.RichEditor;

import com.example.birdnest.Adapter.AddAudioAdapter;
import com.example.birdnest.Adapter.AddVedioAdapter;
import com.example.birdnest.Modle.XLGuxiangList;
import com.example.birdnest.R;
import com.example.birdnest.Session.Path;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.Base64Object;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SpaceItemDecoration;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 查看日记详情
 */
@ContentView(value = R.layout.check_diary_activity)
public class CheckDiaryActivity extends Activity implements View.OnClickListener ,AddVedioAdapter.AddVedioListen ,AddAudioAdapter.AddAudioListen{
    @ViewInject(value = R.id.iv_check_diary_del)
    private ImageView iv_check_diary_del;
    @ViewInject(value = R.id.iv_check_diary_back)
    private ImageView iv_check_diary_back;
    @ViewInject(value = R.id.rl_check_diary_bg)
    private RelativeLayout rl_check_diary_bg;
    @ViewInject(value = R.id.tv_check_diary_title)
    private TextView tv_check_diary_title;
    @ViewInject(value = R.id.tv_check_diary_content)
    private TextView tv_check_diary_content;
    @ViewInject(value = R.id.editor_check_diary)
    private RichEditor editor_check_diary;
    @ViewInject(value = R.id.xr_check_diary_diary)
    private XRecyclerView xr_check_diary_diary;
    @ViewInject(value = R.id.tv_edit_zhifo)
    private TextView tv_edit_zhifo;
    @ViewInject(value = R.id.check_diary_scrollView)
    private NestedScrollView check_diary_scrollView;
    /**
     * At most one of the two adapters is created, and only for an entry with video or audio and no
     * rich text; onDestroy relies on the other staying null.
     */
    private AddAudioAdapter addAudioAdapter;
    private AddVedioAdapter addVedioAdapter;
    private XLGuxiangList.ObjBean bean;
    private Gson mGson;
    private static final int REQUESTCODE = 998;
    private Activity mActivity;
    /**
     * Kept so the unchanged extras, including "data", can be forwarded to EditDiaryActivity.
     */
    private Bundle bundle;
    /**
     * Each Path pairs a media path with the path at the same index in the matching show-path
     * string.
     */
    private List<Path> vediolist = new ArrayList<>();
    private List<Path> audiolist = new ArrayList<>();
    /**
     * Read from the "type" extra, defaulting to 0 when it is absent; only the value 3 changes what
     * the delete click does.
     */
    private int type = 0;
    private String[] strings = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before any @ViewInject field is touched, since initview reads those
        // fields.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        //白底黑字
        AppUtil.setNativeLightStatusBar(mActivity,true);
        bundle = mActivity.getIntent().getExtras();
        // Assumes the activity was started with extras holding a "data" entry; getExtras returns
        // null when there are no extras, and this line would then throw.
        bean = (XLGuxiangList.ObjBean) bundle.getSerializable("data");
        type = mActivity.getIntent().getIntExtra("type",0);
        initview();
    }

    /**
     * For types 0 to 3 the edit text is shown and the delete icon hidden; any other type leaves
     * both as the layout declares them. Every bean getter below is compared with equals, so each
     * of those strings must be non-null.
     */
    private void initview() {
        if (type == 0){
            tv_edit_zhifo.setVisibility(View.VISIBLE);
            iv_check_diary_del.setVisibility(View.GONE);
        }else if (type == 1){
            tv_edit_zhifo.setVisibility(View.VISIBLE);
            iv_check_diary_del.setVisibility(View.GONE);
        }else if (type == 2){
            tv_edit_zhifo.setVisibility(View.VISIBLE);
            iv_check_diary_del.setVisibility(View.GONE);
        }else if (type == 3){
            tv_edit_zhifo.setVisibility(View.VISIBLE);
            iv_check_diary_del.setVisibility(View.GONE);
        }
        tv_edit_zhifo.setOnClickListener(this);
        iv_check_diary_back.setOnClickListener(this);
        iv_check_diary_del.setOnClickListener(this);
        tv_check_diary_title.setText(bean.getDiary_title());
        tv_check_diary_content.setText(bean.getDiary_text());
        LOG.E(""+bean.getDiary_showpathpaper());
        // An empty wallpaper path skips the load and keeps the layout's default background.
        if (!bean.getDiary_showpathpaper().equals("")){
            Picasso.get().load(bean.getDiary_showpathpaper()).into(target);
        }
        // Rich text takes priority over media, and video over audio, so an entry shows only one of
        // the three forms.
        if (!bean.getDiary_richtext().equals("")){
            editor_check_diary.setVisibility(View.VISIBLE);
            // The stored rich text is Base64; it is decoded to a string and passed through
            // AppUtil.getHtmlData before the editor renders it.
            editor_check_diary.setHtml(AppUtil.getHtmlData(Base64Object.base64ToString(bean.getDiary_richtext())));
            // Turning off both focus modes keeps the editor from taking focus, so the content is
            // display-only.
            editor_check_diary.setFocusable(false);
            editor_check_diary.setFocusableInTouchMode(false);
        }else if (!bean.getDiary_pathvideo().equals("")){
            // Comma-separated lists are paired by index: "a.mp4,b.mp4" with "a.jpg,b.jpg" gives
            // Path(a.mp4, a.jpg) and Path(b.mp4, b.jpg). The show-path string must have at least
            // as many entries, or the loop throws ArrayIndexOutOfBoundsException.
            if (bean.getDiary_pathvideo().contains(",")){
                String[] imgs = bean.getDiary_pathvideo().split(",");
                String[] imgs2 = bean.getDiary_showpathvideo().split(",");
                for (int i=0;i<imgs.length;i++){
                    vediolist.add(new Path(imgs[i],imgs2[i]));
                }
            }else {
                vediolist.add(new Path(bean.getDiary_pathvideo(),bean.getDiary_showpathvideo()));
            }
            check_diary_scrollView.setVisibility(View.VISIBLE);
            addVedioAdapter = new AddVedioAdapter(mActivity,vediolist,this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
            // Stacking from the end lays the items out from the bottom of the list.
            linearLayoutManager.setStackFromEnd(true);
            xr_check_diary_diary.setLayoutManager(linearLayoutManager);
            // Items are separated only by a bottom spacing of 10dp, converted to pixels.
            xr_check_diary_diary.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
            xr_check_diary_diary.setAdapter(addVedioAdapter);
            xr_check_diary_diary.setLoadingMoreProgressStyle(2);
            xr_check_diary_diary.setLimitNumberToCallLoadMore(1);
            // Loading more and pull-to-refresh are both off because the whole list is built once
            // from the entry.
            xr_check_diary_diary.setLoadingMoreEnabled(false);
            xr_check_diary_diary.setPullRefreshEnabled(false);
            // Nested scrolling is off so the surrounding NestedScrollView scrolls the list
            // together with the page.
            xr_check_diary_diary.setNestedScrollingEnabled(false);
            addVedioAdapter.isdel(false);
        }else if (!bean.getDiary_pathaudio().equals("")){
            // Uses the same index pairing as the video branch, applied to the audio paths and
            // their show paths.
            if (bean.getDiary_pathaudio().contains(",")){
                String[] imgs = bean.getDiary_pathaudio().split(",");
                String[] imgs2 = bean.getDiary_showpathaudio().split(",");
                for (int i=0;i<imgs.length;i++){
                    audiolist.add(new Path(imgs[i],imgs2[i]));
                }
            }else {
                audiolist.add(new Path(bean.getDiary_pathaudio(),bean.getDiary_showpathaudio()));
            }
            check_diary_scrollView.setVisibility(View.VISIBLE);
            addAudioAdapter = new AddAudioAdapter(mActivity,audiolist,this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
            linearLayoutManager.setStackFromEnd(true);
            xr_check_diary_diary.setLayoutManager(linearLayoutManager);
            xr_check_diary_diary.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
            xr_check_diary_diary.setAdapter(addAudioAdapter);
            xr_check_diary_diary.setLoadingMoreProgressStyle(2);
            xr_check_diary_diary.setLimitNumberToCallLoadMore(1);
            xr_check_diary_diary.setLoadingMoreEnabled(false);
            xr_check_diary_diary.setPullRefreshEnabled(false);
            xr_check_diary_diary.setNestedScrollingEnabled(false);
            addAudioAdapter.isdel(false);
        }
    }

    /**
     * Picasso holds its Target only weakly, so it is kept in a field to stay reachable until the
     * background load finishes.
     */
    Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            // Sets the loaded bitmap as the page background and makes the editor's own background
            // transparent so the image shows behind the rich text.
            rl_check_diary_bg.setBackground(drawable);
            editor_check_diary.setEditorBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_check_diary_back:
                finish();
                break;
            // For type 3 a delete request is sent first. It runs asynchronously, and the code
            // falls straight into the edit case, so the editor opens without waiting for the
            // server reply.
            case R.id.iv_check_diary_del:
                if (type == 3){
                    XLDingzhuDelete(bean.getDiary_id());
                }
                // falls through: the editor is opened afterwards
            case R.id.tv_edit_zhifo:
                // Forwards the original extras plus type, then finishes, so leaving the editor
                // does not return to this page.
                startActivity(new Intent(mActivity, EditDiaryActivity.class)
                        .putExtras(bundle)
                        .putExtra("type",type));
                finish();
                break;
        }
    }

    /**
     * Posts the diary id with the "XLGuxiangDelete" action. A reply with code 200 shows a success
     * toast and closes the page, and any other code shows the server's message. A reply that is
     * not JSON or lacks "code" is only printed as a stack trace.
     */
    private void XLGuxiangDelete(String id){
        RequestParams params = new RequestParams("https://www.app-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "XLGuxiangDelete");
        params.addBodyParameter("diary_id", id);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LOG.E("XLGuxiangList" + result);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != 200){
                        AppUtil.myToast(jsonObject.getString("message"));
                    }else {
                        AppUtil.myToast("删除成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network and server errors are only logged; the page stays open and no message is
                // shown.
                LOG.E("XLGuxiangList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("XLGuxiangListt" + "结束了");
            }

        });
    }

    /**
     * Uses the same request and reply handling as XLGuxiangDelete, with the "XLYangyuDelete"
     * action.
     */
    private void XLYangyuDelete(String id){
        RequestParams params = new RequestParams("https://www.app-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "XLYangyuDelete");
        params.addBodyParameter("diary_id", id);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LOG.E("XLJiashuDelete" + result);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != 200){
                        AppUtil.myToast(jsonObject.getString("message"));
                    }else {
                        AppUtil.myToast("删除成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("XLJiashuDelete" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("XLJiashuDelete" + "结束了");
            }

        });
    }

    /**
     * Uses the same request and reply handling, with the "XLJiashuDelete" action.
     */
    private void XLJiashuDelete(String id){
        RequestParams params = new RequestParams("https://www.app-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "XLJiashuDelete");
        params.addBodyParameter("diary_id", id);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LOG.E("XLJiashuDelete" + result);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != 200){
                        AppUtil.myToast(jsonObject.getString("message"));
                    }else {
                        AppUtil.myToast("删除成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("XLJiashuDelete" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("XLJiashuDelete" + "结束了");
            }

        });
    }

    /**
     * This is the delete request reached from onClick, for type 3. On code 200 its finish() runs
     * after the page has already handed over to the editor.
     */
    private void XLDingzhuDelete(String id){
        RequestParams params = new RequestParams("https://www.app-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "XLDingzhuDelete");
        params.addBodyParameter("diary_id", id);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LOG.E("XLJiashuDelete" + result);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != 200){
                        AppUtil.myToast(jsonObject.getString("message"));
                    }else {
                        AppUtil.myToast("删除成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("XLJiashuDelete" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("XLJiashuDelete" + "结束了");
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the adapter built in initview is non-null, so at most one of these calls runs.
        if (addAudioAdapter !=null) {
            addAudioAdapter.player();
        }
        if (addVedioAdapter !=null) {
            addVedioAdapter.player();
        }
    }

    /**
     * Required by the adapter listener interfaces; this page takes no action on a removal.
     */
    @Override
    public void OnDelVedio(int postion) {

    }

    @Override
    public void OnDelAudio(int postion) {

    }
}
