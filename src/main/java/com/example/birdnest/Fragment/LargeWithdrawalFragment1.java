/*
 * Shows the current user's large-withdrawal records as a paged list with pull-to-refresh and
 * load-more. userTixianList posts the user id, a fixed ti_state value and a page number; a
 * code-200 response is parsed by Gson into LargeWithdrawalBean, and its records either replace or
 * extend drList, which DepositRecordAdapter1 displays. pagenum and isLoadMore track paging:
 * refresh resets to page 1, load-more advances only after a non-empty page, and stopLoading undoes
 * the advance when a request fails.
 */
package com.example.birdnest.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.birdnest.Adapter.DepositRecordAdapter1;
import com.example.birdnest.Modle.LargeWithdrawalBean;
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

@ContentView(R.layout.fragment_withdrawal_record1)
public class LargeWithdrawalFragment1 extends Fragment {

    private Activity      mActivity;
    private Gson          mGson;
    /**
     * Reused on later onCreateView calls so the first page request and the list setup each run
     * only once.
     */
    private View          view;
    @ViewInject(R.id.xr_deposit_record)
    private XRecyclerView xr_deposit_record;
    private DepositRecordAdapter1    dradapter;
    /**
     * Latest successfully parsed page; onLoadMore stops requesting once its record list is empty.
     */
    private LargeWithdrawalBean             withdrawalBean;
    /**
     * Set before each request so the callback knows whether to replace drList or append to it.
     */
    private boolean                  isLoadMore = false;
    private int                      pagenum    = 1;
    /**
     * Records shown by dradapter; it keeps growing with each successful load-more until a refresh
     * clears it.
     */
    private List<LargeWithdrawalBean.ObjDTO> drList     = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            initVariable();
            // There is no onResume reload here, so this is the only automatic load. Later pages
            // come only from pull-to-refresh and load-more.
            userTixianList(pagenum + "");
            initview();
        }
        return view;
    }

    private void initVariable() {
        mActivity = getActivity();
        mGson = new Gson();
    }

    private void initview() {
        dradapter = new DepositRecordAdapter1(mActivity, drList);
        xr_deposit_record.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_deposit_record.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        xr_deposit_record.setAdapter(dradapter);
        xr_deposit_record.setLoadingMoreProgressStyle(2);
        xr_deposit_record.setLimitNumberToCallLoadMore(1);
        xr_deposit_record.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isLoadMore = false;
                pagenum = 1;
                userTixianList(pagenum + "");
            }

            @Override
            public void onLoadMore() {
                // Another page is requested only if the last page had records. For example, if
                // page 4 returns none, pagenum stays 4 and later scrolls just close the footer. A
                // null withdrawalBean before the first success also just closes the footer.
                if (withdrawalBean != null && withdrawalBean.getObj().size() > 0) {
                    isLoadMore = true;
                    pagenum++;
                    userTixianList(pagenum + "");
                } else {
                    xr_deposit_record.loadMoreComplete();
                }
            }
        });
    }

    private void userTixianList(String page) {
        String url = "https://www.app-server.example/App_VirtualGifts.ashx";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("actionname", "userTixianLargeList");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("ti_state", "1");
        params.addBodyParameter("page", page);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("USERTIXIANLARGELIST1" + result);
                JSONObject jSONObject = null;
                try {
                    jSONObject = new JSONObject(result);
                    // A non-200 code shows the server message and ends the active spinner; invalid
                    // JSON or a missing field goes to the catch block.
                    if (jSONObject.getInt("code") != 200) {
                        AppUtil.myToast(jSONObject.getString("message"));
                        stopLoading();
                    } else {
                        withdrawalBean = mGson.fromJson(result, new TypeToken<LargeWithdrawalBean>() {
                        }.getType());
                        // A refresh clears the previous records before adding page 1, so the list
                        // never mixes old and new first pages.
                        if (!isLoadMore) {
                            drList.clear();
                            xr_deposit_record.refreshComplete();
                        } else {
                            xr_deposit_record.loadMoreComplete();
                        }
                        drList.addAll(withdrawalBean.getObj());
                        dradapter.Updata(drList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unlike the diary lists, a parse failure here only stops the spinner and
                    // shows no toast.
                    stopLoading();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("USERTIXIANLARGELIST1" + ex.getMessage());
                stopLoading();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("USERTIXIANLARGELIST1");
            }
        });
    }

    /**
     * Ends the active spinner after a failed request. A failed load-more also steps pagenum back,
     * so if page 3 fails, pagenum returns to 2 and the next scroll asks for page 3 again.
     */
    private void stopLoading() {
        if (isLoadMore) {
            pagenum--;
            xr_deposit_record.loadMoreComplete();
        } else {
            xr_deposit_record.refreshComplete();
        }
    }
}
