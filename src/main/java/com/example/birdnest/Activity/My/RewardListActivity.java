/*
 * Shows a paged, searchable list of user entries from the server's loseUser action, filtered by a
 * keyword and a lose_state value. The first load, pull-to-refresh, a search submitted from the
 * text box and a tap on either tab each request page 1 and replace the list. A load-more appends
 * the next page, but only if the previous response had rows. The isLoadMore flag tells the shared
 * callback whether to clear or append. loadFailed stops the matching indicator and, after a failed
 * load-more, steps pagenum back so the same page is asked for again.
 */
package com.example.birdnest.Activity.My;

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

@ContentView(R.layout.reward_list_activity)

public class RewardListActivity extends Activity implements View.OnClickListener {
    /**
     * Public and static, set in onCreate to the most recently created instance.
     */
    public static Activity mActivity;
    private Gson mGson;
    @ViewInject(R.id.iv_reward_list_back)
    private ImageView iv_reward_list_back;
    @ViewInject(R.id.tv_all_reward)
    private TextView tv_all_reward;
    @ViewInject(R.id.tv_setting_reward_money)
    private TextView tv_setting_reward_money;
    @ViewInject(R.id.ed_search_reward)
    private EditText ed_search_reward;
    @ViewInject(R.id.xr_all_reward)
    private XRecyclerView xr_all_reward;
    /**
     * The last parsed page; onLoadMore checks its row count to decide whether another page may
     * exist.
     */
    private LoseUserModle LUM;
    private AllSearchPeopleAdapter allSearchPeopleAdapter;
    private List<LoseUserModle.ObjBean> peoplelist = new ArrayList<>();
    /**
     * Set before each request and read by the callback and by loadFailed to pick the
     * append-or-replace path and the indicator to stop.
     */
    private boolean isLoadMore = false;
    private int pagenum = 1;
    /**
     * Sent with every request as lose_state; it starts at "3".
     */
    private String lose_state = "3";
    /**
     * Empty until a search is submitted, then kept, so refresh, paging and tab taps reuse the last
     * submitted search rather than the text being typed.
     */
    private String keyword="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        // The first page is requested with an empty keyword.
        loseUser(keyword, lose_state, "" + pagenum);
        initview();
    }

    private void initview() {
        iv_reward_list_back.setOnClickListener(this);
        tv_all_reward.setOnClickListener(this);
        tv_setting_reward_money.setOnClickListener(this);
        allSearchPeopleAdapter = new AllSearchPeopleAdapter(mActivity, peoplelist);
        xr_all_reward.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_all_reward.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        xr_all_reward.setAdapter(allSearchPeopleAdapter);
        xr_all_reward.setLoadingMoreProgressStyle(2);
        xr_all_reward.setLimitNumberToCallLoadMore(1);
        xr_all_reward.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isLoadMore = false;
                pagenum = 1;
                loseUser(keyword, lose_state, "" + pagenum);
            }

            @Override
            public void onLoadMore() {
                // LUM is null before the first success; an empty last page counts as the end, so
                // no request is sent.
                if (LUM != null && LUM.getObj().size() != 0) {
                    isLoadMore = true;
                    pagenum++;
                    loseUser(keyword, lose_state, "" + pagenum);
                } else {
                    xr_all_reward.loadMoreComplete();
                }
            }
        });

        ed_search_reward.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both an unspecified action and the search action trigger a search. The Enter key
                // comes with a KeyEvent; the soft keyboard's search key comes with none.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An unspecified action goes ahead only when it comes with a KeyEvent, while
                    // the search action always goes ahead.
                    if (event != null || actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // The keyword is taken from the box only here, on submit.
                        keyword = ed_search_reward.getText().toString();
                        isLoadMore = false;
                        pagenum = 1;
                        loseUser(keyword, lose_state, "" + pagenum);
                    }
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_reward_list_back:
                finish();
                break;
            case R.id.tv_all_reward:
                // Switches the tab highlight, then requests page 1 with lose_state "3" and the
                // current keyword.
                settype(0);
                lose_state = "3";
                isLoadMore = false;
                pagenum = 1;
                loseUser(keyword, "3", "" + pagenum);
                break;
            case R.id.tv_setting_reward_money:
                // Does the same as the other tab apart from the highlight: lose_state "3", page 1,
                // current keyword.
                settype(1);
                lose_state = "3";
                isLoadMore = false;
                pagenum = 1;
                loseUser(keyword, "3", "" + pagenum);
                break;
        }
    }

    /**
     * Undoes the page step of a failed load-more: from pagenum 2 a load-more sends 3, and on
     * failure pagenum returns to 2, so the next load-more asks for 3 again. After a failed refresh
     * it only stops the indicator.
     */
    private void loadFailed() {
        if (isLoadMore) {
            pagenum--;
            xr_all_reward.loadMoreComplete();
        } else {
            xr_all_reward.refreshComplete();
        }
    }

    /**
     * k is the keyword, s the lose_state and s1 the page number as a string; the response is
     * handled in the callback below.
     */
    private void loseUser(String k, String s, String s1) {
        RequestParams params = new RequestParams("https://app-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "loseUser");
        params.addBodyParameter("u_id","");
        params.addBodyParameter("keyword",k);
        params.addBodyParameter("lose_state",s);
        params.addBodyParameter("page", s1);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("loseUser" + result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    // A non-200 code shows the server's message and goes through loadFailed, so
                    // the rows on screen stay as they were.
                    if (jsonObject.getInt("code") != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                        loadFailed();
                    } else {
                        LUM = mGson.fromJson(result, new TypeToken<LoseUserModle>() {
                        }.getType());
                        // A refresh clears the list so page 1 replaces the old rows; a load-more
                        // appends after them.
                        if (!isLoadMore) {
                            peoplelist.clear();
                            xr_all_reward.refreshComplete();
                        } else {
                            xr_all_reward.loadMoreComplete();
                        }
                        // peoplelist is the instance the adapter was built with, and it is also
                        // passed to Updata.
                        peoplelist.addAll(LUM.getObj());
                        allSearchPeopleAdapter.Updata(peoplelist);
                        allSearchPeopleAdapter.isFreeze(true);

                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or has no "code", is handled like a failed request.
                    e.printStackTrace();
                    loadFailed();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("loseUser" + ex.getMessage());
                // Network and server errors also go through loadFailed, so the page count stays in
                // step with the rows shown.
                loadFailed();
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

    //t: 0 highlights tv_all_reward, 1 highlights tv_setting_reward_money
    private void settype(int t) {
        tv_all_reward.setTextColor(t == 0 ? Color.parseColor("#FF83CDD2") : Color.parseColor("#FF999999"));
        tv_setting_reward_money.setTextColor(t == 1 ? Color.parseColor("#FF83CDD2") : Color.parseColor("#FF999999"));
    }

}
