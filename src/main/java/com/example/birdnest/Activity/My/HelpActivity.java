/*
 * Loads the whole help-type list in one unpaged request (actionname "getHelpTypeList"), parses it
 * with Gson into Help, and puts its obj items into helplist, the list HelpAdapter shows. The first
 * load runs from onCreate, pull-to-refresh repeats it, and load-more is switched off. Every
 * failure path, whether a non-200 code, bad JSON or a network error, stops the refresh spinner and
 * leaves the current list shown.
 */
package com.example.birdnest.Activity.My;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.birdnest.Adapter.HelpAdapter;
import com.example.birdnest.R;
import com.example.birdnest.Session.Help;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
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

@ContentView(R.layout.help_activity)
public class HelpActivity extends Activity implements View.OnClickListener {

    private Activity mActivity;
    private Gson mGson;
    /**
     * The most recent parsed reply; its obj list is copied into helplist on success.
     */
    private Help HP;

    /**
     * The one list handed to the adapter; each successful load rebuilds it in place.
     */
    private List<Help.ObjBean> helplist = new ArrayList<>();
    /**
     * Nothing in this class sets this to true, so every successful reply takes the
     * clear-and-replace branch.
     */
    private boolean isLoadMore = false;

    private int pagenum = 1;

    @ViewInject(R.id.iv_help_back)
    private ImageView iv_help_back;

    @ViewInject(R.id.xr_help)
    private XRecyclerView xr_help;
    private HelpAdapter helpAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        //设置状态栏黑色字体
        AppUtil.setNativeLightStatusBar(mActivity, true);

        // The reply comes back asynchronously and its callback uses the adapter that initview
        // creates next.
        getHelpTypeList();

        initview();
    }

    private void initview() {

        iv_help_back.setOnClickListener(this);

        helpAdapter = new HelpAdapter(mActivity, helplist);
        xr_help.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_help.addItemDecoration(new SpaceItemDecoration(0, 0
                , 0, AppUtil.dp2px(10)));
        xr_help.setAdapter(helpAdapter);
        xr_help.setLoadingMoreProgressStyle(2);//设置加载的样式
        xr_help.setLimitNumberToCallLoadMore(1);//设置触发加载更多的阈值
        // With load-more disabled the empty onLoadMore is never triggered, and only refresh
        // reloads.
        xr_help.setLoadingMoreEnabled(false);
        xr_help.setLoadingListener(new XRecyclerView.LoadingListener() {//回调方法
            @Override
            public void onRefresh() {
                // Requests the full list again; no page number is sent.
                getHelpTypeList();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_help_back:
                finish();
                break;

        }
    }

    private void getHelpTypeList() {

        RequestParams params = new RequestParams("https://www.service.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getHelpTypeList");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getHelpTypeList" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    // On a non-200 code the server message is shown, the refresh ends and the
                    // current list stays.
                    if (json.getInt("code") != 200) {
                        AppUtil.myToast(json.getString("message"));
                        xr_help.refreshComplete();
                    } else {

                        HP = mGson.fromJson(result, new TypeToken<Help>() {
                        }.getType());
                        // Because isLoadMore stays false, this clears the old items and stops the
                        // refresh spinner.
                        if (isLoadMore == false) {
                            helplist.clear();
                            xr_help.refreshComplete();
                        } else {
                            xr_help.loadMoreComplete();
                        }
                        // Refills the emptied list, so it ends up holding exactly the items of
                        // this reply.
                        helplist.addAll(HP.getObj());
                        helpAdapter.Updata(helplist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON stops the spinner and keeps the previous
                    // items.
                    xr_help.refreshComplete();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LOG.E("getHelpTypeList" + throwable.getMessage());
                // A network error also only stops the spinner and logs the message.
                xr_help.refreshComplete();
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
                LOG.E("getHelpTypeList");
            }
        });
    }
}
