/*
 * Lists the current user's gifts page by page and lets the user delete one after a confirmation
 * dialog. Loading comes from onResume, which asks for page 1 each time, and from XRecyclerView's
 * refresh and load-more callbacks. All of them go through indexGiftListByUser, whose success path
 * replaces or extends giftlist depending on isLoadMore. A tap reported by GiftAdapter arrives at
 * OnClick and opens showtip, and confirming there calls userGiftDelete, which on success resets
 * paging and reloads page 1. The dialog field is shared by showtip and showapplytop, so it holds
 * whichever dialog was built last.
 */
package com.example.birdnest.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.birdnest.Activity.Login.LoginRegisterActivity;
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

@ContentView(R.layout.make_gift)
public class MakeGift extends Fragment implements GiftAdapter.GiftListen {

    private View view;
    private Activity mActivity;
    private AlertDialog dialog;
    private Gson mGson;
    @ViewInject(R.id.xr_make_gift)
    private XRecyclerView xr_make_gift;
    private GiftAdapter giftAdapter;
    /**
     * Package-private, unlike the other state. It holds the page last requested and is rolled back
     * by stopLoading when a load-more fails.
     */
    int pagenum = 1;
    boolean isLoadMore = false;
    private IndexGiftListByUser IGB;
    private List<IndexGiftListByUser.ObjBean> giftlist = new ArrayList<>();
    /**
     * Always 0 in this code. It is passed to the adapter when the adapter is created and on every
     * Updata, and it is never sent to the server.
     */
    private int type = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No request is made here; the first page comes from onResume, which runs after the view
        // is created.
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            mActivity = getActivity();
            mGson = new Gson();
            initivew();
        }
        return view;
    }

    private void initivew() {
        // The adapter shares giftlist and gets this fragment as its click listener, which routes
        // taps to OnClick.
        giftAdapter = new GiftAdapter(mActivity, giftlist, this, 0);
        xr_make_gift.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_make_gift.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        xr_make_gift.setAdapter(giftAdapter);
        xr_make_gift.setLoadingMoreProgressStyle(2);
        xr_make_gift.setLimitNumberToCallLoadMore(1);
        xr_make_gift.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isLoadMore = false;
                pagenum = 1;
                indexGiftListByUser(pagenum + "", type);

            }

            @Override
            public void onLoadMore() {
                // IGB is the last successful response. An empty page, or no response yet, stops
                // further load-more requests and just closes the footer.
                if (IGB != null && IGB.getObj().size() > 0) {
                    isLoadMore = true;
                    pagenum = pagenum + 1;
                    indexGiftListByUser(pagenum + "", type);

                } else {
                    xr_make_gift.loadMoreComplete();
                }
            }
        });
    }

    /**
     * The type argument only reaches giftAdapter.Updata. The request body carries the user id, the
     * page and blank keyword and gift_typeid fields.
     */
    private void indexGiftListByUser(String pagenum, int type) {
        RequestParams params = new RequestParams("https://api.giftshop.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "indexGiftListByUser");
        String userid = (String) SharedPreferencesUtils.get("id", "");
        params.addBodyParameter("u_id", userid);
        params.addBodyParameter("keyword", "");
        params.addBodyParameter("gift_typeid", "");
        params.addBodyParameter("page", pagenum);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getIndexInfo" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    if (code != 200) {
                        AppUtil.myToast(object.getString("message"));
                        stopLoading();
                    } else {
                        IGB = mGson.fromJson(result, new TypeToken<IndexGiftListByUser>() {
                        }.getType());
                        // A refresh replaces the rows and a load-more appends them; each stops its
                        // own spinner before the adapter is updated.
                        if (!isLoadMore) {
                            giftlist.clear();
                            xr_make_gift.refreshComplete();
                        } else {
                            xr_make_gift.loadMoreComplete();
                        }
                        giftlist.addAll(IGB.getObj());
                        giftAdapter.Updata(giftlist, type);
                    }


                } catch (JSONException e) {
                    // This is reached for text that is not JSON, or that lacks a code or message
                    // field. Besides stopping the spinner, it shows a fixed toast rather than a
                    // server message.
                    e.printStackTrace();
                    stopLoading();
                    AppUtil.myToast("加载失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getIndexInfo" + ex.getMessage());
                stopLoading();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getIndexInfo");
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
            xr_make_gift.loadMoreComplete();
        } else {
            xr_make_gift.refreshComplete();
        }
    }

    //删除礼物接口
    private void userGiftDelete(String giftid) {
        RequestParams params = new RequestParams("https://api.giftshop.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "userGiftDelete");
        String userid = (String) SharedPreferencesUtils.get("id", "");
        params.addBodyParameter("u_id", userid);
        params.addBodyParameter("gift_id", giftid);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("userGiftDelete" + result);

                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    // A rejected delete only shows the server message; the list is not reloaded.
                    if (code != 200) {
                        AppUtil.myToast(object.getString("message"));
                    } else {
                        // After a successful delete, the list is rebuilt from page 1 instead of
                        // removing the row locally, so the rows and pagenum match the server
                        // again.
                        isLoadMore = false;
                        pagenum = 1;
                        indexGiftListByUser(pagenum + "", type);
                        AppUtil.myToast("删除成功");

                    }


                } catch (JSONException e) {
                    // Parse errors here, like network errors in onError, are only logged; no toast
                    // is shown.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("userGiftDelete" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("userGiftDelete结束了");
            }
        });


    }


    @Override
    public void OnClick(int i) {
        // i is the position the adapter reports and is used directly as an index into giftlist; a
        // position outside the list throws IndexOutOfBoundsException.
        showtip(giftlist.get(i).getGift_id());
    }

    /**
     * The confirm listener captures giftid, so the delete targets the tapped gift even if giftlist
     * is reloaded while the dialog is open.
     */
    private void showtip(String giftid) {
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.del_tips_dialog, null);
        dialog = new AlertDialog.Builder(mActivity)
                .setView(inflate)
                .create();
        // Only the two buttons close the dialog; touching outside it does nothing.
        dialog.setCanceledOnTouchOutside(false);
        // The transparent window background leaves only the inflated layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tv_del_name = inflate.findViewById(R.id.tv_del_name);
        TextView tv_cancel = inflate.findViewById(R.id.tv_del_cancel);
        TextView tv_sure = inflate.findViewById(R.id.tv_del_sure);
        tv_cancel.setOnClickListener(view -> {
            dialog.dismiss();
        });
        tv_sure.setOnClickListener(view -> {
            // The dialog closes before the request is sent; the result is reported later by toast.
            dialog.dismiss();
            userGiftDelete(giftid);
        });
        dialog.show();
    }

    /*
     *  每次显示时重新加载第一页数据*/
    @Override
    public void onResume() {
        super.onResume();
        // Resetting isLoadMore sends the response down the refresh path, so giftlist is cleared
        // before page 1 is added.
        isLoadMore = false;
        pagenum = 1;
        indexGiftListByUser(pagenum + "", type);
    }

    /**
     * 登录提示框
     */
    private void showapplytop() {
        // Fills a shared two-button layout with login text. The confirm button closes the dialog
        // and opens LoginRegisterActivity, and the cancel button only closes it.
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.apply_top_dialog, null);
        dialog = new AlertDialog.Builder(mActivity)
                .setView(inflate)
                .create();
        TextView tvTitle = inflate.findViewById(R.id.tv_dialog_title);
        TextView tv_content = inflate.findViewById(R.id.tv_dialog_content);
        TextView tv_cancel = inflate.findViewById(R.id.tv_cancel_apply);
        TextView tv_apply = inflate.findViewById(R.id.tv_apply);
        tvTitle.setText("请登录再进行操作");
        tv_content.setText("是否登录？");
        tv_cancel.setText("否");
        tv_apply.setText("是");
        tv_cancel.setOnClickListener(v -> dialog.dismiss());
        tv_apply.setOnClickListener(v -> {
            dialog.dismiss();

            startActivity(new Intent(mActivity, LoginRegisterActivity.class));
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

}
