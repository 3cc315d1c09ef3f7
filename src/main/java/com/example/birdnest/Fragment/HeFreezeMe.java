/*
 * Shows a paged list fetched from the freezedByOthersList action for the user id kept in shared
 * preferences, in a pull-to-refresh XRecyclerView. A refresh resets pagenum to 1 and replaces the
 * list, and a load-more raises pagenum and appends to it. The loading listener and the
 * asynchronous request callback share isLoadMore and pagenum. The callback reads isLoadMore to
 * choose between clearing the list and appending, and to pick which spinner to stop. endFailedLoad
 * undoes the page step when a load-more fails.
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

import com.example.birdnest.Adapter.HeFreezeMeAdapter;
import com.example.birdnest.Modle.FreezedByOthersListModle;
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

@ContentView(R.layout.hefreezeme)
public class HeFreezeMe extends Fragment {
    @ViewInject(R.id.xr_he_freeze_me)    private XRecyclerView xr_he_freeze_me;
    private Activity mActivity;
    private Gson mGson;
    private View view;
    /**
     * Set by the loading listener before each request and read by its callback, so the callback
     * knows whether the reply replaces or extends the list; the first request runs with it false.
     */
    private boolean isLoadMore = false;
    /**
     * The last page requested. It starts at 1, is reset to 1 by a refresh and goes up by one on
     * each load-more that does not fail.
     */
    private int pagenum = 1;
    private FreezedByOthersListModle FBOLM;
    /**
     * Backing list handed to the adapter at construction and passed again to Updata after each
     * change; refreshes clear it and load-mores append to it.
     */
    private List<FreezedByOthersListModle.ObjBean> byotherslist=new ArrayList<>();
    private HeFreezeMeAdapter heFreezeMeAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is injected and the first page requested once per fragment instance; later
        // calls return the same view, so coming back to this fragment does not reload.
        if (null == view) {
            view = x.view().inject(this, inflater, container);
            mActivity = getActivity();
            mGson = new Gson();
            FreezedByOthersList(pagenum);
            initivew();
        }
        return view;
    }

    private void initivew() {
        heFreezeMeAdapter = new HeFreezeMeAdapter(mActivity, byotherslist);
        xr_he_freeze_me.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_he_freeze_me.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        ((SimpleItemAnimator) xr_he_freeze_me.getItemAnimator()).setSupportsChangeAnimations(false);
        xr_he_freeze_me.setAdapter(heFreezeMeAdapter);
        xr_he_freeze_me.setLoadingMoreProgressStyle(2);
        xr_he_freeze_me.setLimitNumberToCallLoadMore(1);
        xr_he_freeze_me.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isLoadMore = false;
                pagenum = 1;
                FreezedByOthersList(pagenum);
            }

            @Override
            public void onLoadMore() {
                isLoadMore = true;
                pagenum++;
                FreezedByOthersList(pagenum);
            }
        });
    }

    /**
     * Called on a non-200 code, unparsable JSON or a network error. Example: on page 2, load-more
     * makes pagenum 3; if that fails it drops back to 2, so the next load-more asks for page 3
     * again. A failed refresh only stops the pull spinner and leaves the list untouched.
     */
    private void endFailedLoad() {
        if (isLoadMore) {
            pagenum--;
            xr_he_freeze_me.loadMoreComplete();
        } else {
            xr_he_freeze_me.refreshComplete();
        }
    }

    private void FreezedByOthersList(int page) {
        RequestParams params = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "freezedByOthersList");
        // The user id is read from shared preferences under "id", with an empty string sent when
        // none is stored.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("page", page + "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("FreezedByOthersList" + result);
                try {
                    JSONObject JO = new JSONObject(result);
                    int code = JO.getInt("code");
                    if (code == 200) {
                        FBOLM = mGson.fromJson(result, new TypeToken<FreezedByOthersListModle>() {
                        }.getType());
                        // A refresh drops the old rows before adding the new page; a load-more
                        // appends, so 10 rows plus a 10-row page 2 gives 20.
                        if (!isLoadMore) {
                            byotherslist.clear();
                            xr_he_freeze_me.refreshComplete();
                        } else {
                            xr_he_freeze_me.loadMoreComplete();
                        }
                        byotherslist.addAll(FBOLM.getObj());
                        heFreezeMeAdapter.Updata(byotherslist);
                    } else {
                        // The spinner is stopped and the page step undone before the server's
                        // message is shown.
                        endFailedLoad();
                        String message = JO.getString("message");
                        AppUtil.myToast(message);
                    }
                } catch (JSONException e) {
                    endFailedLoad();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                endFailedLoad();
                LOG.E("FreezedByOthersList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("FreezedByOthersList");
            }
        });
    }
}
