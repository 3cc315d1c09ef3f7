/*
 * Lists the current user's family-letter diary entries page by page, with pull-to-refresh and
 * load-more, and lets the user open or delete an entry. A POST request carries the user id and
 * page number; a response with code 200 is parsed by Gson into XLGuxiangList and either replaces
 * jiashulist (refresh) or is appended to it (load-more). Paging state lives in pagenum and
 * isLoadMore, which onRefresh, onResume and a successful delete set back to page 1, and which
 * stopLoading corrects after a failure. DiaryAdapter calls back into OnClick and Del with
 * positions into jiashulist.
 */
package com.example.birdnest.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.example.birdnest.Activity.Diary.CheckDiaryActivity;
import com.example.birdnest.Adapter.DiaryAdapter;
import com.example.birdnest.Modle.XLGuxiangList;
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

@ContentView(R.layout.jiashu)
public class JiaShu extends Fragment implements DiaryAdapter.DiaryListen {

    /**
     * Kept across view recreation; its null check lets inflation, injection and list setup run
     * only on the first onCreateView.
     */
    private View view;
    @ViewInject(R.id.xr_jiashu)
    private XRecyclerView xr_jiashu;
    private Activity mActivity;
    private DiaryAdapter diaryAdapter;
    /**
     * Shared with diaryAdapter, which is constructed with this list and updated with it after each
     * page.
     */
    private List<XLGuxiangList.ObjBean> jiashulist =new ArrayList<>();
    private Gson mGson;
    /**
     * Holds the latest successfully parsed page. Its item count decides whether onLoadMore sends
     * another request.
     */
    private XLGuxiangList guxiangList;
    /**
     * true while a load-more is pending. Success uses it to decide whether to clear the list, and
     * stopLoading uses it to decide whether to step pagenum back.
     */
    private boolean isLoadMore = false;
    private int   pagenum     = 1;
    /**
     * Declared but not assigned or read anywhere in the shown class.
     */
    private AlertDialog dialog;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            initVariable();
            initivew();
        }
        return view;
    }

    private void initVariable() {
        mActivity = getActivity();
        mGson = new Gson();
    }

    private void initivew() {
            // The fragment is registered as the DiaryListen receiving tap and delete callbacks.
            diaryAdapter = new DiaryAdapter(mActivity, jiashulist,this);
            xr_jiashu.setLayoutManager(new LinearLayoutManager(mActivity));
            xr_jiashu.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
            ((SimpleItemAnimator) xr_jiashu.getItemAnimator()).setSupportsChangeAnimations(false);
            xr_jiashu.setAdapter(diaryAdapter);
            xr_jiashu.setLoadingMoreProgressStyle(2);
            xr_jiashu.setLimitNumberToCallLoadMore(1);
            xr_jiashu.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    isLoadMore = false;
                    pagenum = 1;
                    XLJiashuList(pagenum+"");
                }

                @Override
                public void onLoadMore() {
                    // Requests the next page only if the previous page had items. For example,
                    // after page 2 returns 0 items, the next scroll just hides the footer and
                    // pagenum remains 2. A null guxiangList, before any success, also just hides
                    // the footer.
                    if (guxiangList != null && guxiangList.getObj().size() > 0) {
                        isLoadMore = true;
                        pagenum++;
                        XLJiashuList(pagenum+"");
                    } else {
                        xr_jiashu.loadMoreComplete();
                    }
                }
            });
    }

    /*******************************************************************************************
     * 家书列表
     *******************************************************************************************/
    private void XLJiashuList(String page) {
        String url = "https://www.app-server.example/App_VirtualGifts.ashx";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("actionname", "XLJiashuList");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("page", page);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("XLJiashuList" + result);
                JSONObject jSONObject = null;
                try {
                    jSONObject = new JSONObject(result);
                    // Non-200 codes surface the server's message and stop whichever spinner is
                    // active. A body that is not valid JSON, or lacks "code" or "message", lands
                    // in the catch block.
                    if (jSONObject.getInt("code") != 200) {
                        AppUtil.myToast(jSONObject.getString("message"));
                        stopLoading();
                    } else {
                        //解析
                        guxiangList = mGson.fromJson(result, new TypeToken<XLGuxiangList>() {
                        }.getType());
                        // Gson maps the full response above. On a refresh the previous items are
                        // discarded first: two loaded pages followed by a refresh leave only page
                        // 1's items.
                        if (!isLoadMore) {
                            jiashulist.clear();
                            xr_jiashu.refreshComplete();
                        } else {
                            xr_jiashu.loadMoreComplete();
                        }
                        jiashulist.addAll(guxiangList.getObj());
                        // Passes the list that was just modified in place back to the adapter.
                        diaryAdapter.Updata(jiashulist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    stopLoading();
                    AppUtil.myToast("加载失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("XLJiashuList" + ex.getMessage());
                stopLoading();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("XLJiashuList结束了");
            }
        });
    }

    /**
     * Stops the header or footer spinner after a failed page request. A failed load-more steps
     * pagenum back so that the same page is requested again next time.
     */
    private void stopLoading() {
        if (isLoadMore) {
            pagenum--;
            xr_jiashu.loadMoreComplete();
        } else {
            xr_jiashu.refreshComplete();
        }
    }

    /**
     * Removes one entry on the server by diary id. On code 200 it reloads page 1 to refresh the
     * list rather than removing the row locally; otherwise it only shows the message, and errors
     * are only logged.
     */
    private void XLJiashuDelete(String diary_id ){
        String url = "https://www.app-server.example/App_VirtualGifts.ashx";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("actionname", "XLJiashuDelete");
        params.addBodyParameter("diary_id",diary_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("XLJiashuDelete" + result);
                JSONObject jSONObject = null;
                try {
                    jSONObject = new JSONObject(result);
                    if (jSONObject.getInt("code") != 200) {
                        AppUtil.myToast(jSONObject.getString("message"));
                    } else {
                        AppUtil.myToast("删除成功");
                        // Reset first so the reload is treated as a refresh and replaces the list.
                        isLoadMore=false;
                        pagenum=1;
                        XLJiashuList(pagenum+"");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("XLJiashuDelete" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("XLJiashuDelete结束了");
            }
        });
    }

    /**
     * Starts CheckDiaryActivity with the tapped item serialized under "data" and type 2, where
     * HomeTown passes 0 for its entries.
     */
    @Override
    public void OnClick(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data",jiashulist.get(position));
        Intent intent = new Intent(mActivity, CheckDiaryActivity.class).putExtras(bundle).putExtra("type",2);
        startActivity(intent);
    }

    @Override
    public void Del(int position) {
        // position comes from the adapter over jiashulist and must index an existing item.
        XLJiashuDelete(jiashulist.get(position).getDiary_id());
    }

    /**
     * Every resume reloads page 1. This also performs the initial load, since onCreateView
     * requests nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        isLoadMore=false;
        pagenum=1;
        XLJiashuList(pagenum+"");
    }

}
