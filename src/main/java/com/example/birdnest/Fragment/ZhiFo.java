/*
 * Shows a two-column grid of items fetched page by page from the server, with pull-to-refresh and
 * load-more. A tap opens CheckZhiFoActivity with the chosen item. A long press asks for
 * confirmation and then deletes the item on the server. Every resume and every successful delete
 * reloads page 1, so the list is always rebuilt from the first page. The paging fields pagenum,
 * isLoadMore and XUL are shared by the loading listener, the delete callback and onResume, and
 * each list request keeps its own copy of isLoadMore.
 */
package com.example.birdnest.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.example.birdnest.Activity.Diary.CheckZhiFoActivity;
import com.example.birdnest.Adapter.ZhiFoAdapter;
import com.example.birdnest.Modle.XlUserList;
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

@ContentView(R.layout.zhifo)
public class ZhiFo extends Fragment implements ZhiFoAdapter.ZhiFoListen {
    private View view;
    private Activity mActivity;
    private ZhiFoAdapter zhiFoAdapter;
    private Gson mGson;
    @ViewInject(R.id.xr_zhifo)
    private XRecyclerView xr_zhifo;
    /**
     * Last successful list response; an empty obj here stops further load-more requests.
     */
    private XlUserList XUL;
    private AlertDialog dialog;
    /**
     * 1-based number of the last page requested.
     */
    int pagenum = 1;
    /**
     * Whether the next response should be appended to the list instead of replacing it.
     */
    boolean isLoadMore = false;
    /**
     * Items shown by the adapter; click positions index into this same list.
     */
    private List<XlUserList.ObjBean> zhifolist = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation happens only once. No fetch is started here, because onResume loads page 1
        // both on the first display and on every later return.
        if (view == null){
            view = x.view().inject(this,inflater,container);
            mActivity = getActivity();
            mGson = new Gson();
            initivew();
        }
        return view;
    }

    private void initivew() {
        zhiFoAdapter = new ZhiFoAdapter(mActivity,zhifolist,this);
        xr_zhifo.setLayoutManager(new GridLayoutManager(mActivity,2));
        xr_zhifo.addItemDecoration(new SpaceItemDecoration(0,AppUtil.dp2px(9),0,AppUtil.dp2px(10)));
        ((SimpleItemAnimator)xr_zhifo.getItemAnimator()).setSupportsChangeAnimations(false);
        xr_zhifo.setAdapter(zhiFoAdapter);
        xr_zhifo.setLoadingMoreProgressStyle(2);
        xr_zhifo.setLimitNumberToCallLoadMore(1);
        xr_zhifo.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isLoadMore = false;
                pagenum = 1;
                xlUserList("" + pagenum);
            }

            @Override
            public void onLoadMore() {
                // For example, if page 4 returned an empty obj, the next load-more just hides the
                // footer instead of asking for page 5.
                if (XUL != null && XUL.getObj().size() > 0){
                    isLoadMore = true;
                    pagenum += 1;
                    xlUserList("" + pagenum);
                }else {
                    xr_zhifo.loadMoreComplete();
                }
            }
        });

    }
    /**
     * Deletes one item by its id for the stored user. On code 200 a toast is shown and the list is
     * reloaded from page 1, so the deleted item leaves the grid and paging starts again. A failure
     * code shows the server message; errors and malformed bodies are only logged.
     */
    private void xlUserDelete(String xluser_id){
        RequestParams params = new RequestParams("https://www.app-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","xlUserDelete");
        params.addBodyParameter("u_id",(String) SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("xluser_id",xluser_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("xlUserDelete" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    if (code == 200){
                        AppUtil.myToast("删除成功");
                        isLoadMore = false;
                        pagenum = 1;
                        xlUserList("" + pagenum);
                    }else {
                        AppUtil.myToast(object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("xlUserDelete" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("xlUserDelete");
            }
        });
    }
    /**
     * Requests one page of items. On code 200 the page is merged into zhifolist and the matching
     * spinner is stopped. On a failure code, a malformed body or a network error, stopLoading is
     * called with the mode captured when the request was sent.
     */
    private void xlUserList(String page){
        RequestParams params = new RequestParams("https://www.app-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","xlUserList");
        params.addBodyParameter("u_id",(String) SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("page",page);
        // The mode is captured when the request is sent. If a refresh starts before a load-more
        // response arrives, this response still stops the footer and is appended, instead of
        // acting on the newer flag.
        final boolean loadMore = isLoadMore;
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("sendGift" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    if (code == 200){
                        XUL = mGson.fromJson(result, new TypeToken<XlUserList>(){}.getType());
                        // A refresh replaces the whole list; a load-more keeps the earlier pages
                        // and adds the new page after them.
                        if (!loadMore){
                            zhifolist.clear();
                            xr_zhifo.refreshComplete();
                        }else {
                            xr_zhifo.loadMoreComplete();
                        }
                        zhifolist.addAll(XUL.getObj());
                        zhiFoAdapter.Updata(zhifolist);
                    }else {
                        AppUtil.myToast(object.getString("message"));
                        stopLoading(loadMore);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    stopLoading(loadMore);
                    // A body that is not valid JSON or has no code field lands here and also shows
                    // a load-failure toast.
                    AppUtil.myToast("加载失败");
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("sendGift" + ex.getMessage());
                stopLoading(loadMore);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("sendGift结束了");
            }
        });
    }
    /**
     * Stops the header or footer spinner after a failed page request. A failed load-more steps
     * pagenum back so that the same page is requested again next time, unless a reload has
     * since reset it to 1.
     */
    private void stopLoading(boolean loadMore) {
        if (!loadMore){
            xr_zhifo.refreshComplete();
        }else {
            if (pagenum > 1) {
                pagenum--;
            }
            xr_zhifo.loadMoreComplete();
        }
    }

    @Override
    public void OnLongClick(int position) {
        // Long press only asks for confirmation; nothing is deleted until the dialog's delete
        // button is tapped.
        showtip(zhifolist.get(position).getXluser_id());
    }

    @Override
    public void OnClick(int position) {
        Bundle mbundle = new Bundle();
        // The whole item is passed under the key "data", so ObjBean must be Serializable for this
        // call to compile.
        mbundle.putSerializable("data",zhifolist.get(position));
        Intent intent = new Intent(mActivity, CheckZhiFoActivity.class);
        intent.putExtras(mbundle);
        startActivity(intent);
    }

    private void showtip(String xluser_id) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.del_zhifo_dialog,null);
        dialog = new AlertDialog.Builder(mActivity).setView(view).create();
        // Touching outside the dialog does not close it; the two buttons dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // A transparent window background lets the custom layout's own shape and background show
        // instead of the default dialog frame.
        window.setBackgroundDrawableResource(android.R.color.transparent);

        TextView tv_cancel_del_zhifo = view.findViewById(R.id.tv_cancel_del_zhifo);
        TextView tv_del_zhifo = view.findViewById(R.id.tv_del_zhifo);

        tv_cancel_del_zhifo.setOnClickListener(v -> dialog.dismiss());
        // The dialog is dismissed before the request is posted, so it is already gone when the
        // delete result arrives.
        tv_del_zhifo.setOnClickListener(v -> {
            dialog.dismiss();
            xlUserDelete(xluser_id);
        });

        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting both fields makes this a full reload from page 1. When returning from
        // CheckZhiFoActivity, earlier load-more pages are dropped and only page 1 is shown again.
        isLoadMore = false;
        pagenum = 1;
        xlUserList("" + pagenum);
    }
}
