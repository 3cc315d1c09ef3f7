/*
 * Shows the current user's refund records as a paged list with pull-to-refresh and load-more.
 * onCreate requests page 1, then initview builds the list and wires the XRecyclerView callbacks.
 * Each callback sets isLoadMore and pagenum before calling UserTuiList, whose response either
 * replaces RRList (refresh) or appends to it (load more) and hands it to the adapter. loadFailed
 * reads the same flag to stop the right spinner and undo the page step, so the flag and page must
 * be set before every request.
 */
package com.example.birdnest.Activity.Wallet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.birdnest.Adapter.RefundAdapter;
import com.example.birdnest.Modle.UserRuList;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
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

@ContentView(R.layout.refund_record_activity)
public class RefundRecordActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.iv_refund_record_back)
    private ImageView iv_refund__record_back;
    @ViewInject(R.id.xr_refund_record)
    private XRecyclerView xr_refund_record;
    private Activity mActivity;
    private Gson mGson;
    /**
     * Last successfully parsed page; null until the first success, and onLoadMore treats a
     * non-empty obj list here as the sign that another page may exist.
     */
    private UserRuList URL;
    /**
     * Same list instance given to RefundAdapter in initview; it is cleared and appended in place
     * rather than replaced.
     */
    private List<UserRuList.ObjBean> RRList = new ArrayList<>();
    private RefundAdapter refundAdapter;
    /**
     * True while the pending request is a load-more, so the response and loadFailed know whether
     * to append or replace and which spinner to stop.
     */
    private boolean isLoadMore=false;
    /**
     * One-based page sent to the server; load-more bumps it before the request and loadFailed
     * steps it back, e.g. 2 becomes 3, and a failure returns it to 2.
     */
    private int pagenum=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity=RefundRecordActivity.this;
        mGson=new Gson();
        AppUtil.setNativeLightStatusBar(mActivity,true);
        // The request runs before initview, but its callback only arrives after onCreate returns,
        // by which time refundAdapter exists.
        UserTuiList(pagenum+"");
        initview();
    }

    private void initview() {
        iv_refund__record_back.setOnClickListener(this);

        refundAdapter=new RefundAdapter(mActivity,RRList);
        xr_refund_record.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_refund_record.addItemDecoration(new SpaceItemDecoration(0,0,0, AppUtil.dp2px(10)));
        xr_refund_record.setAdapter(refundAdapter);
        xr_refund_record.setLoadingMoreProgressStyle(2);//进度条
        xr_refund_record.setLimitNumberToCallLoadMore(1);
        xr_refund_record.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isLoadMore = false;
                pagenum=1;
                UserTuiList(pagenum+"");
            }

            @Override
            public void onLoadMore() {
                // If the last page came back empty (or no page has loaded yet), no request is sent
                // and only the spinner is stopped, e.g. page 4 with 0 rows ends paging.
                if (URL != null && URL.getObj().size()>0) {
                    isLoadMore = true;
                    pagenum++;
                    UserTuiList(pagenum+"");
                } else {
                    xr_refund_record.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_refund_record_back:
                this.finish();
            break;
        }
    }

    /**
     * Undoes the page increment on a failed load-more so the next scroll asks for the same page
     * again; a failed refresh only stops the pull spinner.
     */
    private void loadFailed() {
        if (isLoadMore) {
            pagenum--;
            xr_refund_record.loadMoreComplete();
        } else {
            xr_refund_record.refreshComplete();
        }
    }

    private void UserTuiList(String page){
        RequestParams params=new RequestParams("https://www.app-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","userTuiList");
        // The user id comes from SharedPreferences, with "" sent when none is stored.
        params.addBodyParameter("u_id",(String) SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("page",page);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("loseUser"+result);
                JSONObject jsonObject=null;
                try {
                    jsonObject=new JSONObject(result);
                    // Any code other than 200 counts as a failure: the page step is undone and the
                    // server's message is shown.
                    if (jsonObject.getInt("code")!=200){
                        loadFailed();
                        AppUtil.myToast(jsonObject.getString("message"));
                    }else {
                        URL=mGson.fromJson(result,new TypeToken<UserRuList>(){}.getType());
                        // A refresh empties the list before the new page is added, so page 1
                        // replaces the old rows; a load-more keeps them and appends.
                        if (!isLoadMore){
                            RRList.clear();
                            xr_refund_record.refreshComplete();
                        }else {
                            xr_refund_record.loadMoreComplete();
                        }

                        RRList.addAll(URL.getObj());
                        refundAdapter.Updata(RRList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadFailed();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("loseUser"+ex.getMessage());
                loadFailed();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("loseUser");
            }
        });
    }
}
