/*
 * Shows the user's expense records page by page from the server in an XRecyclerView.
 * Pull-to-refresh restarts at page 1, and load-more asks for the next page. The listener and the
 * shared request callback share isLoadMore and pagenum. Those two decide whether a response
 * replaces or extends costlist, and which completion call ends the spinner. loadFailed undoes the
 * page step of a failed load-more, so the same page is asked for again.
 */
package com.example.birdnest.Activity.Wallet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.birdnest.Adapter.ExpenseRecordAdapter;
import com.example.birdnest.Modle.CostListModle;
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

/**
 * 支出记录，按页取，下拉刷新从第 1 页重取，上拉追加下一页。
 */
@ContentView(R.layout.activity_expense_record)
public class ExpenseRecordActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.iv_expense_record_back)
    private ImageView iv_expense_record_back;
    @ViewInject(R.id.xr_expense_record)
    private XRecyclerView xr_expense_record;
    private Activity mActivity;
    private Gson mGson;
    /**
     * The last successful page response. onLoadMore checks its size to decide whether another page
     * may exist.
     */
    private CostListModle CLM;
    private List<CostListModle.ObjBean> costlist = new ArrayList<>();
    private ExpenseRecordAdapter expenseRecordAdapter;
    /**
     * Set by the listener before each request, and read by the callback and by loadFailed.
     */
    private boolean isLoadMore = false;
    /**
     * The 1-based page number of the latest request.
     */
    private int pagenum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        // Loads page 1 as a refresh, since isLoadMore starts false.
        userCostList(pagenum + "");
        initview();
    }

    private void initview() {
        iv_expense_record_back.setOnClickListener(this);

        expenseRecordAdapter = new ExpenseRecordAdapter(mActivity, costlist);
        xr_expense_record.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_expense_record.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        xr_expense_record.setAdapter(expenseRecordAdapter);
        xr_expense_record.setLoadingMoreProgressStyle(2);
        xr_expense_record.setLimitNumberToCallLoadMore(1);
        xr_expense_record.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isLoadMore = false;
                pagenum = 1;
                userCostList(pagenum + "");
            }

            @Override
            public void onLoadMore() {
                // Asks for more only if the latest response had rows. For example, if page 3 came
                // back empty, the spinner is stopped and pagenum stays at 3. A refresh also
                // replaces CLM, so this check follows page 1 again.
                if (CLM != null && CLM.getObj().size() > 0) {
                    isLoadMore = true;
                    pagenum++;
                    userCostList(pagenum + "");
                } else {
                    xr_expense_record.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_expense_record_back:
                finish();
                break;
        }
    }

    private void userCostList(String page) {
        RequestParams params = new RequestParams("https://www.birdnest.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "userCostList");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("page", page);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userCostList" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != 200) {
                        // Ends the running spinner and rolls back the page step before showing the
                        // server message.
                        loadFailed();
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        CLM = mGson.fromJson(result, new TypeToken<CostListModle>() {
                        }.getType());
                        // A refresh clears the old rows before page 1 is added, and load-more
                        // keeps them.
                        if (!isLoadMore) {
                            costlist.clear();
                            xr_expense_record.refreshComplete();
                        } else {
                            xr_expense_record.loadMoreComplete();
                        }
                        // The new page is appended after the existing rows.
                        costlist.addAll(CLM.getObj());
                        expenseRecordAdapter.Updata(costlist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadFailed();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userCostList" + ex.getMessage());
                loadFailed();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("userCostList结束了");
            }
        });
    }

    private void loadFailed() {
        if (isLoadMore) {
            // If pagenum went from 2 to 3 and that load failed, it returns to 2, so the next
            // load-more asks for page 3 again.
            pagenum--;
            xr_expense_record.loadMoreComplete();
        } else {
            xr_expense_record.refreshComplete();
        }
    }
}
