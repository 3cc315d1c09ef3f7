/*
 * Shows the current user's large-withdrawal records, requested with ti_state 8, in a paged
 * XRecyclerView backed by DepositRecordAdapter2. The view is injected once, and page 1 is
 * requested at that moment. Pull-to-refresh resets paging to page 1, and load-more advances it,
 * both through userTixianList. The shared isLoadMore flag decides whether a response replaces or
 * extends drList and which spinner is closed. onRequestFailed undoes the page step when a
 * load-more does not succeed.
 */
package com.example.birdnest.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.birdnest.Adapter.DepositRecordAdapter2;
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
public class LargeWithdrawalFragment3 extends Fragment {
    private View view;
    private Activity mActivity;
    private Gson mGson;
    @ViewInject(R.id.xr_deposit_record)
    private XRecyclerView xr_deposit_record;


    private DepositRecordAdapter2 dradapter;
    /**
     * The same list object is handed to the adapter and later cleared or appended to, so it must
     * not be reassigned.
     */
    private List<LargeWithdrawalBean.ObjDTO> drList = new ArrayList<>();
    /**
     * The most recent successful response; its entry count gates further load-more requests.
     */
    private LargeWithdrawalBean UTL;
    private boolean isLoadMore = false;
    /**
     * Tracks the page last asked for, starting at 1; rolled back by onRequestFailed when a
     * load-more fails.
     */
    private int pagenum = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view makes a recreated view reuse its layout, rows and paging without a
        // second request.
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
        dradapter = new DepositRecordAdapter2(mActivity, drList);
        xr_deposit_record.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_deposit_record.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        xr_deposit_record.setAdapter(dradapter);
        xr_deposit_record.setLoadingMoreProgressStyle(2);
        // Load-more fires when the scroll position comes within one item of the list's end.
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
                // An empty last page, or no successful response yet, ends paging: the footer
                // closes and pagenum is not advanced. Example: if page 2 held 0 entries, pagenum
                // stays 2 and no request is sent.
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
     * The page argument is a String copy of the field's value and hides the field inside this
     * method.
     */
    private void userTixianList(String pagenum) {
        RequestParams params = new RequestParams("https://api.giftshop.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "userTixianLargeList");
        String userid = (String) SharedPreferencesUtils.get("id", "");
        params.addBodyParameter("u_id", userid);
        params.addBodyParameter("ti_state", "8");
        params.addBodyParameter("page", pagenum);


        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("USERTIXIANLARGELIST3" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    // On a non-200 code the server message is shown, drList and UTL are left
                    // unchanged, and a load-more's page is stepped back.
                    if (code != 200) {
                        AppUtil.myToast(object.getString("message"));
                        onRequestFailed();
                    } else {
                        UTL = mGson.fromJson(result, new TypeToken<LargeWithdrawalBean>() {
                        }.getType());
                        // When isLoadMore is false the old rows are removed first; otherwise the
                        // new page is appended below them.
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
                    // Unparseable JSON, or a missing code or message field, takes the same failure
                    // path as a network error.
                    e.printStackTrace();
                    onRequestFailed();
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("USERTIXIANLARGELIST3" + ex.getMessage());
                onRequestFailed();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("USERTIXIANLARGELIST3");
            }
        });

    }

    /**
     * Example: the load-more for page 5 fails, so pagenum drops back to 4 and a retry asks for
     * page 5 again. A refresh failure only stops the header spinner.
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
