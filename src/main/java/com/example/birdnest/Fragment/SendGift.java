/*
 * Shows a paged list of the gifts the signed-in user has sent, fetched with the "sendGift" action,
 * and lets the user delete one. Pull-to-refresh and every onResume load page 1, and load-more asks
 * for the next page. The fields pagenum, isLoadMore, IGB and giftlist carry state between the
 * loading listener and the asynchronous response callback, which either replaces or extends the
 * list. Tapping a row opens a confirm dialog, and confirming posts "sendGiftDelete"; on success
 * page 1 is reloaded.
 */
package com.example.birdnest.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.example.birdnest.Adapter.GiftAdapter;
import com.example.birdnest.Modle.IndexGiftListByUser;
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

@ContentView(R.layout.send_gift)
public class SendGift extends Fragment implements GiftAdapter.GiftListen {
    /**
     * Cached root view; initialization runs only on the first onCreateView.
     */
    private View view;
    private Activity mActivity;
    @ViewInject(R.id.xr_send_gift)
    private XRecyclerView xr_send_gift;
    private GiftAdapter giftAdapter;
    private Gson mGson;
    /**
     * Most recent parsed response; onLoadMore checks its item count before requesting more.
     */
    private IndexGiftListByUser IGB;
    /**
     * Shared with the adapter as the same instance and updated in place: cleared for page-1
     * results and appended for load-more results.
     */
    private List<IndexGiftListByUser.ObjBean> giftlist = new ArrayList<>();
    /**
     * 1-based page of the latest request; decremented by stopLoading when a load-more fails.
     */
    int pagenum = 1;
    /**
     * Tells the response callback which spinner to stop and whether to clear the list before
     * adding items.
     */
    boolean isLoadMore = false;
    /**
     * Passed with each Updata call; it equals the 1 given to the adapter constructor, and onResume
     * sets it to 1 again.
     */
    private int type = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            mActivity = getActivity();
            mGson = new Gson();
            initivew();
        }
        return view;
    }

    private void initivew() {
        // The fragment is the adapter's GiftListen, so item taps reach OnClick.
        giftAdapter = new GiftAdapter(mActivity, giftlist, this, 1);
        xr_send_gift.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_send_gift.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        ((SimpleItemAnimator) xr_send_gift.getItemAnimator()).setSupportsChangeAnimations(false);
        xr_send_gift.setAdapter(giftAdapter);
        xr_send_gift.setLoadingMoreProgressStyle(2);
        xr_send_gift.setLimitNumberToCallLoadMore(1);
        xr_send_gift.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isLoadMore = false;
                pagenum = 1;
                sendGift("" + pagenum, type);
            }

            @Override
            public void onLoadMore() {
                // Paging stops once a response has no items. For example, after an empty page 5,
                // load-more only closes the footer and pagenum stays 5.
                if (IGB != null && IGB.getObj().size() > 0) {
                    isLoadMore = true;
                    pagenum++;
                    sendGift("" + pagenum, type);
                } else {
                    // Needed to stop the footer spinner, because no request is made.
                    xr_send_gift.loadMoreComplete();
                }
            }
        });
    }
    private void sendGift(String page, int itype) {
        RequestParams params = new RequestParams("https://www.gift-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "sendGift");
        // User id read from shared preferences key "id", defaulting to an empty string.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("page", page);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("sendGift" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A non-200 code shows the server message and undoes the page advance, if
                    // there was one.
                    if (jsonObject.getInt("code") != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                        stopLoading();
                    } else {
                        IGB = mGson.fromJson(result, new TypeToken<IndexGiftListByUser>() {
                        }.getType());
                        // Page 1 replaces the list while later pages append. For example, 10 + 10
                        // items give 20 rows, and a refresh then leaves 10.
                        if (!isLoadMore) {
                            giftlist.clear();
                            xr_send_gift.refreshComplete();
                        } else {
                            xr_send_gift.loadMoreComplete();
                        }
                        giftlist.addAll(IGB.getObj());
                        giftAdapter.Updata(giftlist, itype);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LOG.E("sendGift" + e.toString());
                    stopLoading();
                    AppUtil.myToast("加载失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean b) {
                // Network failures roll back silently apart from the log.
                LOG.E("sendGift" + ex.getMessage());
                stopLoading();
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
     * pagenum back so that the same page is requested again next time.
     */
    private void stopLoading() {
        // Example: a failed load-more for page 2 returns pagenum to 1, so the next attempt asks
        // for page 2 again.
        if (isLoadMore) {
            pagenum--;
            xr_send_gift.loadMoreComplete();
        } else {
            xr_send_gift.refreshComplete();
        }
    }

    /**
     * Deletes the sent-gift record by buy_id; on success it reloads page 1 from the server instead
     * of removing the row locally.
     */
    private void sendGiftDelete(String buy_id) {
        RequestParams params = new RequestParams("https://www.gift-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "sendGiftDelete");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("buy_id", buy_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("sendGiftDelete" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        // Reset so that the reload takes the replace branch and shows the list
                        // from the top.
                        isLoadMore = false;
                        pagenum = 1;
                        sendGift("" + pagenum, type);
                        AppUtil.myToast("删除成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean b) {
                LOG.E("sendGiftDelete" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("sendGiftDelete结束了");
            }
        });
    }


    @Override
    public void OnClick(int position) {
        // The position maps into giftlist, the adapter's backing list, to get the tapped row's
        // buy_id.
        showtip(giftlist.get(position).getBuy_id());
    }
    /**
     * Field so that both button listeners can dismiss it; a new dialog is built on each tap.
     */
    private AlertDialog dialog;
    private void showtip(String gifi_id) {
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.del_tips_dialog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(inflate).create();
        // Only the cancel and confirm buttons close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        // Transparent window, so the custom layout's own background is what shows.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tv_del_name = inflate.findViewById(R.id.tv_del_name);
        TextView tv_del_cancel = inflate.findViewById(R.id.tv_del_cancel);
        TextView tv_del_sure = inflate.findViewById(R.id.tv_del_sure);

        tv_del_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_del_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes before the asynchronous delete is posted.
                dialog.dismiss();
                sendGiftDelete(gifi_id);
            }
        });
        dialog.show();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from page 1, dropping any pages loaded further down.
        isLoadMore = false;
        pagenum = 1;
        type = 1;
        sendGift("" + pagenum, type);
    }
}
