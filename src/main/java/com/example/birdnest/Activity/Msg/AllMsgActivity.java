/*
 * Shows a paged message list that pulls each page from the server with an xUtils POST whose body
 * carries actionname "messageList" and the page number. Gson parses the reply into MessageList,
 * whose obj items are put into msglist, the list AllMsgAdapter shows. Pull-to-refresh resets to
 * page 1 and replaces the list, while load-more asks for the next page and appends to it. The
 * listener and the HTTP callback share isLoadMore and pagenum to decide whether to clear the list
 * and which spinner to stop, and loadFailed rolls the page back when a load-more fails.
 */
package com.example.birdnest.Activity.Msg;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.birdnest.Adapter.AllMsgAdapter;
import com.example.birdnest.Modle.MessageList;
import com.example.birdnest.R;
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

@ContentView(R.layout.all_msg_activity)
public class AllMsgActivity extends Activity implements View.OnClickListener {

    private Activity mActivity;
    private Gson mGson;
    /**
     * The most recently parsed page; onLoadMore reads its obj size, so once a page comes back
     * empty no further page is requested.
     */
    private MessageList ML;

    /**
     * The one list handed to the adapter; it is cleared on refresh and only appended to on
     * load-more.
     */
    private List<MessageList.ObjBean> msglist = new ArrayList<>();
    /**
     * Set by the listener before each request and read later by the async callback and loadFailed,
     * so it must describe the request in flight.
     */
    private boolean isLoadMore = false;

    /**
     * One-based page number sent as text; after two load-mores it is 3, and a failed load-more
     * steps it back.
     */
    private int pagenum = 1;

    @ViewInject(R.id.xr_all_msg)
    private XRecyclerView xr_all_msg;
    private AllMsgAdapter allMsgAdapter;

    @ViewInject(R.id.iv_all_msg_back)
    private ImageView iv_all_msg_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the content view from the ContentView annotation and fills the ViewInject fields,
        // so it must run before any view field is touched.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        //设置状态栏黑色字体
        AppUtil.setNativeLightStatusBar(mActivity, true);

        // The reply arrives asynchronously, and the callback then uses the adapter and view that
        // initview has already set up.
        messageList(pagenum + "");

        initview();
    }

    private void initview() {

        iv_all_msg_back.setOnClickListener(this);

        allMsgAdapter = new AllMsgAdapter(mActivity, msglist);
        xr_all_msg.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_all_msg.addItemDecoration(new SpaceItemDecoration(0, 0
                , 0, AppUtil.dp2px(10)));
        xr_all_msg.setAdapter(allMsgAdapter);
        xr_all_msg.setLoadingMoreProgressStyle(2);//设置加载的样式
        xr_all_msg.setLimitNumberToCallLoadMore(1);//设置触发加载更多的阈值
        // Refresh and load-more both go through messageList; only isLoadMore and pagenum differ.
        xr_all_msg.setLoadingListener(new XRecyclerView.LoadingListener() {//回调方法
            @Override
            public void onRefresh() {
                isLoadMore = false;
                pagenum = 1;
                messageList(pagenum + "");
            }

            @Override
            public void onLoadMore() {
                // If the last page held items, the next page is requested. For example, if page 3
                // returned an empty obj list, only the spinner is stopped and pagenum stays 3.
                if (ML.getObj().size() != 0) {
                    isLoadMore = true;
                    pagenum = pagenum + 1;
                    messageList(pagenum + "");
                } else {
                    xr_all_msg.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_all_msg_back:
                finish();
                break;

        }
    }

    private void messageList(String page) {

        RequestParams params = new RequestParams("https://www.service.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "messageList");
        params.addBodyParameter("page", page);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getIndexInfo" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    // A non-200 code only shows the server's message; the list and pagenum are
                    // left as they were.
                    if (json.getInt("code") != 200) {
                        AppUtil.myToast(json.getString("message"));
                    } else {

                        ML = mGson.fromJson(result, new TypeToken<MessageList>() {
                        }.getType());
                        // On a refresh, old items are dropped before page 1 is added; on a
                        // load-more, the new page is appended after the existing items.
                        if (isLoadMore == false) {
                            msglist.clear();
                            xr_all_msg.refreshComplete();
                        } else {
                            xr_all_msg.loadMoreComplete();
                        }
                        msglist.addAll(ML.getObj());
                        allMsgAdapter.Updata(msglist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON is handled the same way as a network error.
                    loadFailed();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LOG.E("getIndexInfo" + throwable.getMessage());
                loadFailed();
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
                LOG.E("getIndexInfo");
            }
        });
    }

    /**
     * Undoes the page step of a failed load-more so the next attempt asks for the same page again.
     * For example, if page 3 fails, pagenum goes back to 2 and the next load-more requests 3.
     */
    private void loadFailed() {
        if (isLoadMore) {
            pagenum = pagenum - 1;
            xr_all_msg.loadMoreComplete();
        } else {
            xr_all_msg.refreshComplete();
        }
        AppUtil.myToast("加载失败");
    }
}
