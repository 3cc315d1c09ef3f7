/*
 * Shows the full video list from the getIndexInfo endpoint in a two-column grid. onCreate sends
 * the request and then calls initview, which creates the adapter over the shared videolist. The
 * request is asynchronous, and its success callback replaces videolist's contents and passes the
 * list to the adapter's Updata method. Pull-to-refresh and load-more are both switched off, so
 * this single request fills the whole screen.
 */
package com.example.birdnest.Activity.Video;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.example.birdnest.Adapter.AllVideoAdapter;
import com.example.birdnest.Modle.getIndexInfo;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SpaceItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.all_video_activity)
public class AllVideoActivity extends Activity implements View.OnClickListener {

    private Activity mActivity;
    private Gson mGson;
    private getIndexInfo GII;
    @ViewInject(R.id.iv_all_video_back)
    private ImageView iv_all_video_back;
    @ViewInject(R.id.xr_video)
    private XRecyclerView xr_video;
    private AllVideoAdapter allVideoAdapter;
    int pagenum=1;
    boolean isLoadMore=false;
    /**
     * This list is created once, and the same instance is given to the adapter's constructor and
     * to Updata, so the adapter and the activity share it.
     */
    private List<getIndexInfo.ObjBean> videolist=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity=this;
        mGson= new Gson();
        AppUtil.setNativeLightStatusBar(mActivity,true);
        // The request goes out before initview, but its success callback, which uses
        // allVideoAdapter, runs asynchronously after the request returns, by which time initview
        // has already created that adapter.
        getIndexInfo();
        initview();

    }

    private void initview() {
        iv_all_video_back.setOnClickListener(this);
        allVideoAdapter=new AllVideoAdapter(mActivity,videolist);
        // A span count of 2 lays the videos out two per row.
        xr_video.setLayoutManager(new GridLayoutManager(mActivity,2));
        xr_video.addItemDecoration(new SpaceItemDecoration(0, AppUtil.dp2px(9),0, AppUtil.dp2px(10)));
        xr_video.setAdapter(allVideoAdapter);
        xr_video.setLoadingMoreProgressStyle(2);
        xr_video.setLimitNumberToCallLoadMore(1);
        xr_video.setNestedScrollingEnabled(true);
        // With refresh and load-more both disabled, the list can change only through the request
        // made in onCreate.
        xr_video.setPullRefreshEnabled(false);
        xr_video.setLoadingMoreEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_all_video_back:
                finish();
                break;
        }
    }
    /*获取主界面消息*/
    private void getIndexInfo() {
        // Unlike the settings requests, this one sends no user id and no page number, only the
        // action name.
        RequestParams params = new RequestParams("https://app-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getIndexInfo");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getIndexInfo"+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A non-200 code shows the server message and leaves the list as it was, which
                    // is empty on the first load.
                    if (jsonObject.getInt("code") !=200){
                        AppUtil.myToast(jsonObject.getString("message"));
                    }else {
                        GII = mGson.fromJson(result,new TypeToken<getIndexInfo>(){}.getType());
                        // Clearing before addAll replaces the contents, so a repeated successful
                        // call would not duplicate entries.
                        videolist.clear();
                        videolist.addAll(GII.getObj());
                        allVideoAdapter.Updata(videolist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getIndexInfo"+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getIndexInfo");
            }
        });
    }
}
