/*
 * Shows the current user's large-withdrawal records, requested with ti_state 3, as a paged list
 * with pull-to-refresh and load-more. The first page is fetched once, when the view is first
 * built. After that, XRecyclerView's refresh and load-more callbacks set isLoadMore and pagenum
 * and call userTixianList. A successful response replaces or extends drList, the list the adapter
 * was built on, and a failure goes to onRequestFailed, which uses isLoadMore to pick the spinner
 * to stop.
 */
package com.example.birdnest.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

@ContentView(R.layout.fragment_withdrawal_record2)
public class LargeWithdrawalFragment2 extends Fragment {
    private View view;
    private Activity mActivity;
    private Gson mGson;
    @ViewInject(R.id.xr_deposit_record)
    private XRecyclerView xr_deposit_record;


    private DepositRecordAdapter1 dradapter;
    /**
     * Shared with dradapter and only cleared and refilled in place, never replaced, so the adapter
     * keeps seeing the same list.
     */
    private List<LargeWithdrawalBean.ObjDTO> drList = new ArrayList<>();
    /**
     * Holds the last successfully parsed response; onLoadMore checks it to decide whether a
     * further page may exist.
     */
    private LargeWithdrawalBean UTL;
    private boolean isLoadMore = false;
    /**
     * The page last requested, starting at 1. It is advanced before a load-more request and
     * stepped back by onRequestFailed if that request fails.
     */
    private int pagenum = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call injects the layout and starts loading; later calls return the cached
        // view with its rows and paging state kept.
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            mActivity = getActivity();
            mGson = new Gson();
            userTixianList(pagenum + "");
            initview();
        }
        return view;
    }

    private void initview() {
        dradapter = new DepositRecordAdapter1(mActivity, drList);
        xr_deposit_record.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_deposit_record.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        xr_deposit_record.setAdapter(dradapter);
        xr_deposit_record.setLoadingMoreProgressStyle(2);
        // XRecyclerView calls onLoadMore once the end of the list is within this many items.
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
                // Another page is requested only if the previous response held entries; otherwise
                // the footer just closes. Example: page 4 returns no rows, so the next scroll to
                // the bottom sends nothing and pagenum stays 4.
                if (UTL != null && UTL.getObj().size() > 0) {
                    isLoadMore = true;
                    pagenum = pagenum + 1;
                    userTixianList(pagenum + "");

                } else {
                    xr_deposit_record.loadMoreComplete();
                }
            }
        });

    }

    /**
     * The String parameter shadows the pagenum field and is what is sent as the page body
     * parameter.
     */
    private void userTixianList(String pagenum) {
        RequestParams params = new RequestParams("https://api.giftshop.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "userTixianLargeList");
        String userid = (String) SharedPreferencesUtils.get("id", "");
        params.addBodyParameter("u_id", userid);
        params.addBodyParameter("ti_state", "3");
        params.addBodyParameter("page", pagenum);


        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("USERTIXIANLARGELIST2" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    // Any code other than 200 shows the server message. The list, the page number
                    // and UTL stay as they were.
                    if (code != 200) {
                        AppUtil.myToast(object.getString("message"));
                        onRequestFailed();
                    } else {
                        UTL = mGson.fromJson(result, new TypeToken<LargeWithdrawalBean>() {
                        }.getType());
                        // A refresh drops the old rows before the new page is added; a load-more
                        // keeps them and appends.
                        if (!isLoadMore) {
                            drList.clear();
                            xr_deposit_record.refreshComplete();
                        } else {
                            xr_deposit_record.loadMoreComplete();
                        }
                        drList.addAll(UTL.getObj());
                        dradapter.Updata(drList);
                    }


                } catch (JSONException e) {
                    // This is reached for text that is not JSON, or that lacks a code or message
                    // field, and it is then handled like a failed request.
                    e.printStackTrace();
                    onRequestFailed();
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("USERTIXIANLARGELIST2" + ex.getMessage());
                onRequestFailed();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("USERTIXIANLARGELIST2");
            }
        });

    }

    /**
     * Example: a load-more for page 3 fails, pagenum returns to 2, and the next load-more asks for
     * page 3 again. A failed refresh leaves pagenum at 1.
     */
    private void onRequestFailed() {
        if (isLoadMore) {
            pagenum = pagenum - 1;
            xr_deposit_record.loadMoreComplete();
        } else {
            xr_deposit_record.refreshComplete();
        }
    }
}
