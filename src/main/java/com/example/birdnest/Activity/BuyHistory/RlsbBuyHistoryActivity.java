/*
 * Lists the user's purchase history page by page from a server endpoint, in a pull-to-refresh,
 * load-more list whose adapter shares the buy_history list. loadByHistory posts the stored user id
 * and the current pagenum. Its callback either replaces the list (refresh) or appends to it (load
 * more), depending on isLoadMore. The refresh and load-more handlers set isLoadMore and pagenum
 * before each request, and loadFailed undoes the page step and stops the spinner on any failure.
 * The first page is fetched right after the views are set up.
 */
package com.example.birdnest.Activity.BuyHistory;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.birdnest.Adapter.BuyHistoryAdapter;
import com.example.birdnest.Modle.GetPayChangeAgeList;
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

@ContentView(R.layout.activity_rlsb_buy_history)
public class RlsbBuyHistoryActivity extends Activity implements View.OnClickListener {

    private Activity mActivity;//上下文
    private Gson mGson;
    /**
     * The last successfully parsed response. onLoadMore reads it to decide whether another page
     * may exist, and it is replaced only when a request returns code 200.
     */
    private GetPayChangeAgeList getPayChangeAgeList;
    /**
     * The backing list handed to the adapter. Refreshes clear it, and load-mores append to it.
     */
    private List<GetPayChangeAgeList.ObjBean> buy_history = new ArrayList<>();
    private BuyHistoryAdapter buyHistoryAdapter;
    /**
     * True while the pending request is a load-more, and false for a refresh or the first load.
     * The callback uses it to choose between appending and replacing, and to pick which spinner to
     * stop.
     */
    private boolean isLoadMore = false;
    /**
     * The page number sent with the next request, starting at 1. A load-more raises it before the
     * request, and loadFailed lowers it again if that request fails.
     */
    private int pagenum = 1;

    @ViewInject(R.id.one_back)
    private ImageView one_back;
    @ViewInject(R.id.one_title)
    private TextView one_title;
    @ViewInject(R.id.rlsb_buy_history_recyclerview)
    private XRecyclerView rlsb_buy_history_recyclerview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注解框架
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();

        initView();

        loadByHistory();
    }

    private void initView() {
        one_title.setText("购买记录");
        one_back.setOnClickListener(this);

        buyHistoryAdapter = new BuyHistoryAdapter(mActivity, buy_history);

        rlsb_buy_history_recyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
        // Passes 10 dp, converted to pixels, as the last of the four spacing values; the other
        // three are zero.
        rlsb_buy_history_recyclerview.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        rlsb_buy_history_recyclerview.setAdapter(buyHistoryAdapter);
        rlsb_buy_history_recyclerview.setLoadingMoreProgressStyle(2);
        rlsb_buy_history_recyclerview.setLimitNumberToCallLoadMore(1);
        rlsb_buy_history_recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from page 1 and replaces the list, whatever page was
                // reached before.
                isLoadMore = false;
                pagenum = 1;
                loadByHistory();
            }

            @Override
            public void onLoadMore() {
                // 上一页尚未成功加载时不再请求下一页
                if (getPayChangeAgeList != null && getPayChangeAgeList.getObj().size() > 0) {
                    // The previous response had items, so another page is requested. pagenum goes
                    // up first so the request asks for the new page; for example, after page 2
                    // loaded, this asks for page 3.
                    isLoadMore = true;
                    pagenum++;
                    loadByHistory();
                } else {
                    // An empty last page, or no successful response yet, ends the attempt and only
                    // stops the load-more spinner.
                    rlsb_buy_history_recyclerview.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Stops whichever spinner the failed request started. For a load-more it also steps pagenum
     * back: a failed request for page 3 leaves pagenum at 2, so the next load-more asks for page 3
     * again.
     */
    private void loadFailed() {
        if (isLoadMore) {
            pagenum--;
            rlsb_buy_history_recyclerview.loadMoreComplete();
        } else {
            rlsb_buy_history_recyclerview.refreshComplete();
        }
    }

    private void loadByHistory() {
        RequestParams params5 = new RequestParams("https://shop.example/App_VirtualGifts.ashx");
        // 添加到请求body体内的数据
        params5.addBodyParameter("actionname", "getPayChangeAgeList");
        // The user id comes from SharedPreferences with an empty-string default, so a user with no
        // stored id sends an empty u_id.
        params5.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params5.addBodyParameter("page", "" + pagenum);
        x.http().post(params5, new Callback.CommonCallback<String>() {
            // 请求成功回调
            @Override
            public void onSuccess(String result) {
                LOG.E("getPayChangeAgeList" + result);
                try {
                    // 解析返回数据
                    JSONObject json = new JSONObject(result);
                    // Only code 200 changes the list; any other code shows the server's message,
                    // leaves the list and the last response unchanged, and steps a load-more's
                    // page back.
                    if (json.getInt("code") == 200) {
                        // 返回状态正确
                        getPayChangeAgeList = mGson.fromJson(result, new TypeToken<GetPayChangeAgeList>() {}.getType());
                        if (!isLoadMore) {
                            // The list is cleared only after a successful refresh, so a failed
                            // refresh keeps the old rows on screen.
                            buy_history.clear();
                            rlsb_buy_history_recyclerview.refreshComplete();
                        } else {
                            rlsb_buy_history_recyclerview.loadMoreComplete();
                        }
                        // 获取Obj数据
                        buy_history.addAll(getPayChangeAgeList.getObj());
                        // The adapter receives the same list object it was built with, after the
                        // change.
                        buyHistoryAdapter.Updata(buy_history);
                    } else {
                        AppUtil.myToast(json.getString("message"));
                        loadFailed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON, or a missing code or message field, is handled the same way
                    // as a server error code.
                    loadFailed();
                }
            }

            // 请求异常或访问不到网络
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("XLYangyuList" + ex.getMessage());
                // Network failures roll back the same way, so the next pull or load-more retries
                // the same page.
                loadFailed();
            }

            // 请求结束, 取消请求或出现异常时也会回调.
            @Override
            public void onFinished() {
                // Only logs; it runs after success, error or cancellation. The spinners are
                // stopped in the other callbacks.
                LOG.E("XLYangyuList" + "结束了");
            }

            // 用户主动调用取消请求时回调.
            @Override
            public void onCancelled(CancelledException cex) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_back:
                finish();
                break;
        }
    }

}
