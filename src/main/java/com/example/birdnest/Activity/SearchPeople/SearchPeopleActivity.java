/*
 * Lists people from a server query, filtered by a keyword and one of three lose_state values, and
 * loads them page by page into an XRecyclerView. Each trigger sets pagenum and isLoadMore and then
 * calls loseUser: first display, pull-to-refresh, load-more, the keyboard search key and the three
 * filter tabs. loseUser posts the query, and its callback either replaces or extends peoplelist
 * before passing the list to the adapter. requestSeq numbers the requests so that only the newest
 * response changes the list, while older ones just stop the spinner. A failed load-more moves
 * pagenum back so the same page is asked for again.
 */
package com.example.birdnest.Activity.SearchPeople;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.birdnest.Adapter.AllSearchPeopleAdapter;
import com.example.birdnest.Modle.LoseUserModle;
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

@ContentView(R.layout.search_people_activity)
public class SearchPeopleActivity extends Activity implements View.OnClickListener{

    @ViewInject(R.id.iv_search_people_back)
    private ImageView iv_search_people_back;
    @ViewInject(R.id.ed_search_people)
    private EditText ed_search_people;
    @ViewInject(R.id.tv_freeze_money)
    private TextView tv_freeze_money;
    @ViewInject(R.id.tv_setting_money)
    private TextView tv_setting_money;
    @ViewInject(R.id.tv_all_search)
    private TextView tv_all_search;
    @ViewInject(R.id.xr_all_search)
    private XRecyclerView xr_all_search;
    private Activity mActivity;
    private Gson mGson;
    /**
     * Last parsed response page; onLoadMore checks the size of its obj list to decide whether
     * another page may exist.
     */
    private LoseUserModle LUM;
    /**
     * The same list instance the adapter is built with; it is cleared when first-page results
     * arrive and extended on load-more.
     */
    private List<LoseUserModle.ObjBean> peoplelist = new ArrayList<>();
    private AllSearchPeopleAdapter allSearchPeopleAdapter;
    /**
     * Decides whether the next response is appended (true) or replaces the list; loseUser copies
     * it when the request is sent.
     */
    private boolean isLoadMore = false;
    /**
     * 1-based page number, sent to the server as a string.
     */
    private int pagenum = 1;
    //1所有失物 2补办的 3想要的
    private String lose_state = "3";
    /**
     * Last submitted search text; it changes only on the search key, so refresh, load-more and tab
     * taps reuse it.
     */
    private String keyword = "";
    /**
     * Incremented by every loseUser call; each callback compares its own captured number against
     * it.
     */
    private int requestSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        //沉浸式状态栏白底黑字
        AppUtil.setNativeLightStatusBar(mActivity,true);
        // Initial load uses an empty keyword, state "3" and page 1, which matches the tab that
        // settype(0) highlights.
        loseUser(keyword,lose_state,pagenum+"");
        initview();
    }

    private void initview() {
        iv_search_people_back.setOnClickListener(this);
        tv_freeze_money.setOnClickListener(this);
        tv_setting_money.setOnClickListener(this);
        tv_all_search.setOnClickListener(this);
        allSearchPeopleAdapter = new AllSearchPeopleAdapter(mActivity,peoplelist);
        xr_all_search.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_all_search.addItemDecoration(new SpaceItemDecoration(0,0,0, AppUtil.dp2px(10)));
        xr_all_search.setAdapter(allSearchPeopleAdapter);
        xr_all_search.setLoadingMoreProgressStyle(2);
        xr_all_search.setLimitNumberToCallLoadMore(1);
        xr_all_search.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isLoadMore = false;
                pagenum = 1;
                loseUser(keyword,lose_state,pagenum+"");
            }

            @Override
            public void onLoadMore() {
                // An empty last page means there is no more data, so only the spinner is stopped;
                // e.g. if page 3 came back with 0 items, pagenum stays 3.
                if (LUM != null && LUM.getObj().size()!=0){
                    isLoadMore = true;
                    pagenum = pagenum+1;
                    loseUser(keyword,lose_state,pagenum+"");
                }else {
                    xr_all_search.loadMoreComplete();
                }
            }
        });
        //软键盘搜索按钮
        ed_search_people.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH){
                    // The Enter key comes with a KeyEvent; the soft keyboard's search key comes
                    // with none.
                    if (event != null || actionId == EditorInfo.IME_ACTION_SEARCH){
                        // A new search always starts again from page 1, so its results replace the
                        // old list instead of being appended.
                        keyword = ed_search_people.getText().toString();
                        isLoadMore = false;
                        pagenum = 1;
                        loseUser(keyword,lose_state,pagenum+"");
                    }
                }
                return false;
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Each tab highlights itself through settype, then maps to a state (index 0 → "3", 1 →
        // "2", 2 → "1") and restarts at page 1 with the current keyword.
        switch (v.getId()){
            case R.id.iv_search_people_back:
                finish();
                break;
            case R.id.tv_freeze_money:
                settype(0);
                lose_state = "3";
                isLoadMore = false;
                pagenum = 1;
                loseUser(keyword,lose_state,pagenum+"");
                break;
            case R.id.tv_setting_money:
                settype(1);
                lose_state = "2";
                isLoadMore = false;
                pagenum = 1;
                loseUser(keyword,lose_state,pagenum+"");
                break;
            case R.id.tv_all_search:
                settype(2);
                lose_state ="1";
                isLoadMore = false;
                pagenum = 1;
                loseUser(keyword,lose_state,pagenum+"");
                break;
        }
    }


    //查询人接口
    private void loseUser(String keyword,String lose_state,String page){
        // Pre-increment gives each call its own number. E.g. two quick tab taps send requests 4
        // and 5; when 4 answers, requestSeq is already 5, so that result is dropped.
        final int seq = ++requestSeq;
        // Snapshot taken so the callback stops the indicator this request started, even if a later
        // action has changed isLoadMore.
        final boolean loadMore = isLoadMore;
        RequestParams params = new RequestParams("https://www.sample-host.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","loseUser");
        params.addBodyParameter("u_id","");
        params.addBodyParameter("keyword",keyword);
        params.addBodyParameter("lose_state",lose_state);
        params.addBodyParameter("page",page);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("loseUser"+result);
                // A response to an older request only stops its indicator and leaves the list and
                // pagenum alone.
                if (seq != requestSeq){
                    completeLoading(loadMore);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only code 200 updates the list; any other code shows the server's message
                    // instead.
                    if (jsonObject.getInt("code") == 200){
                        LUM = mGson.fromJson(result,new TypeToken<LoseUserModle>(){}.getType());
                        // A refresh, new search or tab change clears the list; a load-more adds
                        // the new page after the existing rows.
                        if (!isLoadMore){
                            peoplelist.clear();
                            xr_all_search.refreshComplete();
                        }else {
                            xr_all_search.loadMoreComplete();
                        }
                        peoplelist.addAll(LUM.getObj());
                        allSearchPeopleAdapter.Updata(peoplelist);
                    }else {
                        AppUtil.myToast(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    completeLoading(loadMore);
                    // Undo the page step of a failed load-more. E.g. pagenum went from 2 to 3;
                    // after a parse error it is 2 again, so the next load-more asks for page 3
                    // once more.
                    if (loadMore){
                        pagenum = pagenum-1;
                    }
                    AppUtil.myToast("数据解析失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("loseUser"+ex.getMessage());
                completeLoading(loadMore);
                // The rollback applies only to the current request; a stale load-more failing
                // after a reset to page 1 must not push pagenum to 0.
                if (seq == requestSeq && loadMore){
                    pagenum = pagenum-1;
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("loseUser");
            }
        });
    }


    /**
     * Stops whichever indicator the request started: load-more for appended pages, refresh
     * otherwise.
     */
    private void completeLoading(boolean loadMore){
        if (loadMore){
            xr_all_search.loadMoreComplete();
        }else {
            xr_all_search.refreshComplete();
        }
    }

    /**
     * The index picks the highlighted tab; the other two are drawn in grey.
     */
    private void settype(int i){
        tv_freeze_money.setTextColor(i == 0?Color.parseColor("#FF83CDD2"):Color.parseColor("#FF999999"));
        tv_setting_money.setTextColor(i == 1?Color.parseColor("#FF83CDD2"):Color.parseColor("#FF999999"));
        tv_all_search.setTextColor(i == 2?Color.parseColor("#FF83CDD2"):Color.parseColor("#FF999999"));
    }
}
