/*
 * Lists the user's recharge records page by page from the userRuList action. RRList feeds
 * RechargeRecordAdapter inside an XRecyclerView. Pull-to-refresh resets to page 1 and replaces the
 * rows, while load more advances the page and appends. The isLoadMore flag, set before each
 * request, tells the callback which indicator to complete. Every failure path goes through
 * onRequestFailed, which also rolls back the page after a failed load more.
 */
package com.example.birdnest.Activity.Wallet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.birdnest.Adapter.RechargeRecordAdapter;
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

//充值记录
@ContentView(R.layout.recharge_record_activity)
public class RechargeRecordActivity extends Activity implements View.OnClickListener {
    private Activity mActivity; //当前类
    private Gson mGson;
    @ViewInject(R.id.iv_recharge_record_back)
    private ImageView iv_recharge_record_back;
    @ViewInject(R.id.xr_recharge_record)
    private XRecyclerView xr_recharge_record;
    private RechargeRecordAdapter rradapter;
    /**
     * Holds the most recent successful response. onLoadMore checks it to stop paging once a page
     * comes back empty.
     */
    private UserRuList URL;
    /**
     * Backing list given to the adapter at construction and again through Updata.
     */
    private List<UserRuList.ObjBean> RRList = new ArrayList<>();
    private boolean isLoadMore = false;
    private int pagenum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true); //设置状态闪黑色字体
        // The request is asynchronous, so initview has attached the adapter before the reply is
        // handled.
        userRuList(pagenum + "");
        initview();
    }

    //初始化
    private void initview() {
        //点击事件
        iv_recharge_record_back.setOnClickListener(this);
        rradapter = new RechargeRecordAdapter(mActivity, RRList);
        xr_recharge_record.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_recharge_record.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        xr_recharge_record.setAdapter(rradapter);
        xr_recharge_record.setLoadingMoreProgressStyle(2);
        xr_recharge_record.setLimitNumberToCallLoadMore(1);
        xr_recharge_record.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isLoadMore = false;
                pagenum = 1;
                userRuList(pagenum + "");

            }

            @Override
            public void onLoadMore() {
                // Example: if page 3 returned no rows, URL's obj list is empty and further
                // scrolling ends at once without a request. A refresh replaces URL and paging
                // resumes.
                if (URL != null && URL.getObj().size() > 0) {
                    isLoadMore = true;
                    pagenum++;
                    userRuList(pagenum + "");
                } else {
                    // Completing without a request stops the footer spinner and leaves pagenum
                    // unchanged.
                    xr_recharge_record.loadMoreComplete();
                }
            }
        });
    }

    @Override
    //点击事件
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_recharge_record_back://返回点击事件
                finish();
                break;
        }
    }

    /**
     * Shared failure handling: it completes whichever indicator the pending request started. After
     * a failed load more it also undoes the page advance.
     */
    private void onRequestFailed() {
        if (isLoadMore) {
            // Example: a failed request for page 4 sets pagenum back to 3, so the next load more
            // asks for page 4 again.
            pagenum--;
            xr_recharge_record.loadMoreComplete();
        } else {
            xr_recharge_record.refreshComplete();
        }
    }

    /**
     * 用户充值记录表
     */
    private void userRuList(String page) {
        RequestParams entity = new RequestParams("https://api.wallet-service.example/App_VirtualGifts.ashx");
        entity.addBodyParameter("actionname", "userRuList");
        entity.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        entity.addBodyParameter("page", page);
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("loseUser" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 200) {
                        URL = mGson.fromJson(result, new TypeToken<UserRuList>() {
                        }.getType());
                        // On refresh the rows are cleared before adding, so page 1 replaces them.
                        // On load more they are kept and the new page is appended.
                        if (!isLoadMore) {
                            RRList.clear();
                            xr_recharge_record.refreshComplete();
                        } else {
                            xr_recharge_record.loadMoreComplete();
                        }
                        RRList.addAll(URL.getObj());
                        rradapter.Updata(RRList);
                    } else {
                        // A non-200 code shows the server's message and then takes the same
                        // failure path as a network error.
                        AppUtil.myToast(jsonObject.getString("message"));
                        onRequestFailed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that cannot be parsed is treated like any other failure, so the
                    // indicator stops and the page rolls back.
                    onRequestFailed();
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors are logged, and the pending indicator is completed here.
                LOG.E("loseUser" + ex.getMessage());
                onRequestFailed();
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
