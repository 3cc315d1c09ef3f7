/*
 * Shows the signed-in user's withdrawal records as a vertical list that is fetched page by page
 * from the server, with pull-to-refresh and load-more. Each request posts the page number and the
 * user id stored in SharedPreferences, and its callback either replaces the list (refresh) or
 * appends to it (load-more). The fields isLoadMore, pagenum, UTL and drList are shared by the
 * loading listener and the callbacks. A failed request stops whichever spinner is running and, for
 * load-more, steps the page number back.
 */
package com.example.birdnest.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.birdnest.Adapter.DepositRecordAdapter;
import com.example.birdnest.Modle.UserTixianList;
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

//提现记录
@ContentView(R.layout.fragment_withdrawal_record)
public class WithdrawalRecordFragment extends Fragment {
    private View view;
    private Activity mActivity;
    private Gson mGson;
    @ViewInject(R.id.xr_deposit_record)
    private XRecyclerView xr_deposit_record;
    private DepositRecordAdapter dradapter;
    /**
     * Rows shown by the adapter; a refresh clears it before adding the new page, and a load-more
     * appends to it.
     */
    private List<UserTixianList.ObjBean> drList = new ArrayList<>();
    /**
     * Last successful response; its obj size decides whether another page is requested on
     * load-more.
     */
    private UserTixianList UTL;
    private boolean isLoadMore = false;
    /**
     * 1-based number of the last page requested.
     */
    private int pagenum = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once, so a repeated onCreateView returns the same view and
        // does not fetch page 1 again.
        if (view == null){
            view = x.view().inject(this,inflater,container);
            mActivity = getActivity();
            mGson = new Gson();
            // Starts with isLoadMore false, so this result replaces the list just as a
            // pull-to-refresh would.
            userTixianList("" + pagenum);
            initview();
        }
        return view;
    }

    private void initview() {
        dradapter = new DepositRecordAdapter(mActivity,drList);
        xr_deposit_record.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_deposit_record.addItemDecoration(new SpaceItemDecoration(0,0,0, AppUtil.dp2px(10)));
        xr_deposit_record.setAdapter(dradapter);
        xr_deposit_record.setLoadingMoreProgressStyle(2);
        xr_deposit_record.setLimitNumberToCallLoadMore(1);
        xr_deposit_record.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isLoadMore = false;
                pagenum = 1;
                userTixianList("" + pagenum);
            }

            @Override
            public void onLoadMore() {
                // Paging stops once a page comes back empty: if page 3 returns no objects, the
                // next load-more only hides the footer and does not request page 4.
                if (UTL != null && UTL.getObj().size() > 0){
                    isLoadMore = true;
                    pagenum += 1;
                    userTixianList("" + pagenum);
                }else {
                    xr_deposit_record.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Undoes the page step of a failed load-more so that the next attempt asks for the same page.
     * For example, pagenum goes from 2 to 3, the request fails, and pagenum returns to 2, so the
     * next load-more asks for page 3 again.
     */
    private void stopLoadingAfterFailure() {
        if (isLoadMore) {
            pagenum -= 1;
            xr_deposit_record.loadMoreComplete();
        } else {
            xr_deposit_record.refreshComplete();
        }
    }

    /**
     * Posts the request for one page. On code 200 the body is parsed and merged into drList; any
     * other code, a body that is not valid JSON or has no code field, or a network error is
     * handled by stopLoadingAfterFailure.
     */
    private void userTixianList(String page) {
        RequestParams params = new RequestParams("https://www.app-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","userTixianList");
        params.addBodyParameter("u_id",(String) SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("page",page);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("loseUser" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    if (code == 200){
                        // The whole body, not only obj, is parsed, so UTL also holds the response
                        // fields beside the list.
                        UTL = mGson.fromJson(result, new TypeToken<UserTixianList>(){}.getType());
                        // isLoadMore is read when the response arrives, so it reflects the latest
                        // refresh or load-more started.
                        if (!isLoadMore){
                            drList.clear();
                            xr_deposit_record.refreshComplete();
                        }else {
                            xr_deposit_record.loadMoreComplete();
                        }
                        drList.addAll(UTL.getObj());
                        dradapter.Updata(drList);
                    }else {
                        // The server's message text is shown as it stands.
                        AppUtil.myToast(object.getString("message"));
                        stopLoadingAfterFailure();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    stopLoadingAfterFailure();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("loseUser" + ex.getMessage());
                stopLoadingAfterFailure();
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
