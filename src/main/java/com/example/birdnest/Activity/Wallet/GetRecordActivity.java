/*
 * Shows the records returned by the buyBackList action for the signed-in user in a paged
 * XRecyclerView list. onCreate requests page 1, then initview connects the adapter to the shared
 * backlist and adds a loading listener. That listener calls BuyBackList with page 1 on refresh, or
 * with the next page on load more. The isLoadMore flag set by the listener tells the asynchronous
 * callback what to do: clear the list and finish the refresh indicator, or append rows and finish
 * the load-more indicator.
 */
package com.example.birdnest.Activity.Wallet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.birdnest.Adapter.BuyBackAdapter;
import com.example.birdnest.Modle.BuyBackListModle;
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

//领取记录
@ContentView(R.layout.get_record_activity)
public class GetRecordActivity extends Activity implements View.OnClickListener {
    private Activity mActivity; //当前类
    private Gson mGson;
    private BuyBackAdapter buyBackAdapter;
    @ViewInject(R.id.one_back)
    private ImageView one_back;
    @ViewInject(R.id.one_title)
    private TextView one_title;
    @ViewInject(R.id.xr_get)
    private XRecyclerView xr_get;
    /**
     * Holds the last parsed response and is replaced on every reply with code 200.
     */
    private BuyBackListModle BBM;
    /**
     * The loading listener sets this before each request. The callback reads it to decide whether
     * to clear the list and which indicator to complete, and it always reflects the most recent
     * pull.
     */
    private boolean isLoadMore = false;
    /**
     * Starts at 1 and is reset to 1 on every refresh.
     */
    private int pagenum = 1;
    /**
     * This same instance is passed to BuyBackAdapter at construction and again through Updata, so
     * clearing and adding here changes what the adapter shows.
     */
    private List<BuyBackListModle.ObjBean> backlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true); //设置状态闪黑色字体
//        获取礼物记录
        BuyBackList(pagenum);
        initview();
    }

    //初始化
    private void initview() {
        //点击事件
        one_back.setOnClickListener(this);
        one_title.setText("领取记录");
        buyBackAdapter = new BuyBackAdapter(mActivity, backlist);
        xr_get.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_get.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        xr_get.setAdapter(buyBackAdapter);
        xr_get.setLoadingMoreProgressStyle(2);
        xr_get.setLimitNumberToCallLoadMore(1);
        xr_get.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at page 1 and marks the next response to replace the
                // list rather than extend it.
                isLoadMore = false;
                pagenum = 1;
//                获取礼物记录
                BuyBackList(pagenum);
            }

            @Override
            public void onLoadMore() {
                isLoadMore = true;
                // Advanced before the request is sent. A network failure rolls it back.
                pagenum++;
//                获取礼物记录
                BuyBackList(pagenum);

            }
        });
    }


    @Override
    //点击事件
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.one_back:
                //后退
                finish();
                break;
        }
    }

    /**
     * Posts actionname, u_id (read from SharedPreferencesUtils under "id") and page. The parameter
     * shadows the pagenum field, which is why the error path writes
     * GetRecordActivity.this.pagenum.
     */
    private void BuyBackList(int pagenum) {
        RequestParams entity = new RequestParams("https://api.wallet-service.example/App_VirtualGifts.ashx");
        entity.addBodyParameter("actionname", "buyBackList");
        entity.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        // The page goes as a decimal string, so page 3 is sent as "3".
        entity.addBodyParameter("page", pagenum + "");
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("BuyBackList" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only code 200 counts as success; any other code shows the server's message
                    // field as a toast.
                    if (jsonObject.getInt("code") == 200) {
                        BBM = mGson.fromJson(result, new TypeToken<BuyBackListModle>() {
                        }.getType());
                        // On refresh, the list is cleared first so page 1 replaces the old rows.
                        // On load more, existing rows are kept so that page 2 follows page 1.
                        if (!isLoadMore) {
                            backlist.clear();
                            xr_get.refreshComplete();
                        } else {
                            xr_get.loadMoreComplete();
                        }
                        backlist.addAll(BBM.getObj());
                        buyBackAdapter.Updata(backlist);
                    } else {
                        AppUtil.myToast(jsonObject.getString("message"));
                        // The matching indicator is completed so the list stops spinning. The page
                        // number advanced by onLoadMore is left unchanged on this path.
                        if (!isLoadMore) {
                            xr_get.refreshComplete();
                        } else {
                            xr_get.loadMoreComplete();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors are logged, and no message is shown.
                LOG.E("BuyBackList" + ex.getMessage());
                if (!isLoadMore) {
                    xr_get.refreshComplete();
                } else {
                    // Example: loading page 3 fails, so pagenum goes from 3 back to 2, and the
                    // next pull asks for page 3 again.
                    GetRecordActivity.this.pagenum--;
                    xr_get.loadMoreComplete();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("BuyBackList");
            }
        });
    }
}
