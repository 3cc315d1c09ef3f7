/*
 * Shows the paged list of the current user's own freeze records, fetched from the gift server with
 * the "freezeMyselfList" action, and supports pull-to-refresh and load-more. onCreateView injects
 * the layout once, requests page 1 and builds the list; the request callback then fills myselflist
 * and hands it to the adapter. The loading listener sets isLoadMore and pagenum before each
 * request, and the callback relies on both to decide whether to replace or extend the rows and
 * which spinner to complete.
 */
package com.example.birdnest.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.example.birdnest.Adapter.FreezeMeAdapter;
import com.example.birdnest.Modle.FreezeMyselfListModle;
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

@ContentView(R.layout.freezeme)
public class FreezeMe extends Fragment {

    /**
     * Root view kept across view recreation, so setup and the first request happen once per
     * fragment instance.
     */
    private View view;
    private Activity mActivity;
    private Gson mGson;
    /**
     * Marks the pending request as a load-more (true) or as a first load or refresh (false); read
     * in the callback.
     */
    private boolean isLoadMore = false;
    /**
     * Page last requested, starting at 1; onRefresh resets it and onLoadMore increments it before
     * the request.
     */
    private int pagenum = 1;
    /**
     * List shared with the adapter; emptied on a successful refresh and extended with every
     * successful page.
     */
    private List<FreezeMyselfListModle.ObjBean> myselflist = new ArrayList<>();
    private FreezeMyselfListModle FMLM;
    @ViewInject(R.id.xr_freeze_me)
    private XRecyclerView xr_freeze_me;
    private FreezeMeAdapter freezeMeAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            mActivity = getActivity();
            mGson = new Gson();
            // Sent before initivew builds the adapter; the response is handled in a later
            // callback, after the adapter is in place.
            FreezeMyselfList(pagenum);
            initivew();
        }
        return view;
    }

    private void initivew() {
        freezeMeAdapter = new FreezeMeAdapter(mActivity, myselflist);
        xr_freeze_me.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_freeze_me.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        ((SimpleItemAnimator) xr_freeze_me.getItemAnimator()).setSupportsChangeAnimations(false);//局部刷新不闪烁
        xr_freeze_me.setAdapter(freezeMeAdapter);
        xr_freeze_me.setLoadingMoreProgressStyle(2);
        xr_freeze_me.setLimitNumberToCallLoadMore(1);
        xr_freeze_me.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isLoadMore = false;
                // A refresh restarts at page 1 and clears isLoadMore, so the success branch
                // empties the list rather than appending duplicates.
                pagenum = 1;
                FreezeMyselfList(pagenum);
            }

            @Override
            public void onLoadMore() {
                isLoadMore = true;
                // Moves to the next page before sending, e.g. from 2 to 3; onError moves it back
                // if the request fails.
                pagenum = pagenum + 1;
                FreezeMyselfList(pagenum);
            }
        });
    }

    /**
     * 我的冻结列表
     */
    private void FreezeMyselfList(int i) {
        RequestParams params = new RequestParams("https://www.giftshop.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "freezeMyselfList");
        // User id stored in shared preferences under "id"; an empty string is sent when none is
        // saved.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("page", i + "");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("FreezeMyselfList" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Codes other than 200 only toast the server message and stop the spinner; the
                    // list is not touched.
                    if (jsonObject.getInt("code") != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                        if (!isLoadMore) {
                            xr_freeze_me.refreshComplete();
                        } else {
                            xr_freeze_me.loadMoreComplete();
                        }
                    } else {
                        // The response is parsed again by Gson into the model, and only its obj
                        // list is used.
                        FMLM = mGson.fromJson(result, new TypeToken<FreezeMyselfListModle>() {
                        }.getType());

                        // Only a first load or refresh clears the existing rows; a load-more keeps
                        // them and appends the new page.
                        if (!isLoadMore) {
                            myselflist.clear();
                            xr_freeze_me.refreshComplete();
                        } else {
                            xr_freeze_me.loadMoreComplete();
                        }
                        // For example, 10 rows from page 1 and 8 from page 2 leave 18 rows for the
                        // adapter.
                        myselflist.addAll(FMLM.getObj());
                        freezeMeAdapter.Updata(myselflist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("FreezeMyselfList" + ex.getMessage());
                if (!isLoadMore) {
                    xr_freeze_me.refreshComplete();
                } else {
                    // Rolls back the page advanced in onLoadMore, so the next load-more retries
                    // that page.
                    pagenum = pagenum - 1;
                    xr_freeze_me.loadMoreComplete();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("FreezeMyselfList");
            }
        });
    }
}
