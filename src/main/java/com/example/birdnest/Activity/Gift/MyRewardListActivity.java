/*
 * Shows the current user's records from the loseUser action as a paged list and returns the row
 * that is tapped to the caller. loseUser posts the page number and fills peoplelist;
 * pull-to-refresh restarts at page 1 and replaces the list, while load-more asks for the next page
 * and appends it. The loading listener and the response callback share isLoadMore, pagenum and
 * LUM, and loadFailed reads them to end the right spinner and roll back the page. Tapping a row
 * sets RESULT_OK with that row as the "data" extra and finishes.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.birdnest.Adapter.MyRewardAdapter;
import com.example.birdnest.Modle.LoseUserModle;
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

@ContentView(R.layout.my_reward_list_activity)
public class MyRewardListActivity extends Activity implements View.OnClickListener, MyRewardAdapter.MyRewardListen {
    @ViewInject(R.id.iv_my_reward_back)
    private ImageView iv_my_reward_back;//返回
    @ViewInject(R.id.xr_my_reward)
    private XRecyclerView xr_my_reward;
    private MyRewardAdapter myRewardAdapter;
    private List<LoseUserModle.ObjBean> peoplelist = new ArrayList<>();//人员列表
    /**
     * Tells the response callback whether to append to the list (true) or replace it (false).
     */
    private boolean isLoadMore = false;//判断是否加载更多
    private int pagenum = 1;//页数
    private Activity mActivity;
    private Gson mGson;
    /**
     * Last successful response; load-more goes on only while its obj list is non-empty.
     */
    private LoseUserModle LUM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        // The first page is requested at start, with empty keyword and state filters.
        loseUser("", "", pagenum + "");
        initview();
    }

    /**
     * @Overview 初始化
     */
    private void initview() {
        iv_my_reward_back.setOnClickListener(this);
        myRewardAdapter = new MyRewardAdapter(mActivity, peoplelist, this);
        xr_my_reward.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_my_reward.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        xr_my_reward.setAdapter(myRewardAdapter);
        xr_my_reward.setLoadingMoreProgressStyle(2);
        xr_my_reward.setLimitNumberToCallLoadMore(1);
        xr_my_reward.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isLoadMore = false;
                pagenum = 1;
                loseUser("", "", pagenum + "");
            }

            @Override
            public void onLoadMore() {
                // An empty or missing last page stops paging; e.g. if page 3 came back empty,
                // later load-more gestures just close the spinner without sending a request.
                if (LUM != null && LUM.getObj().size() != 0) {
                    isLoadMore = true;
                    pagenum++;
                    loseUser("", "", pagenum + "");
                } else {
                    xr_my_reward.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_reward_back:
                finish();
                break;
        }
    }

    /**
     * @Overview 点击选择点击传单/悬赏的人员
     * @param index
     */
    @Override
    public void OnClick(int index) {
        Bundle bundle = new Bundle();
        // The chosen record goes back under the "data" key, which putSerializable requires to be
        // Serializable.
        bundle.putSerializable("data", peoplelist.get(index));
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void loadFailed() {
        if (isLoadMore) {
            // Undoes the increment made in onLoadMore, so a failed page 3 sets pagenum back to 2
            // and the next load-more asks for page 3 again.
            pagenum--;
            xr_my_reward.loadMoreComplete();
        } else {
            xr_my_reward.refreshComplete();
        }
    }

    /**
     * @Overview 用户失物数据
     */
    private void loseUser(String keyword, String lose_state, String page) {
        RequestParams rp = new RequestParams("https://www.gift-service.example/App_VirtualGifts.ashx");
        rp.addBodyParameter("actionname", "loseUser");
        rp.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        rp.addBodyParameter("keyword", keyword);
        rp.addBodyParameter("lose_state", lose_state);
        rp.addBodyParameter("page", page);
        x.http().post(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("loseUser" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                        loadFailed();
                    } else {
                        LUM = mGson.fromJson(result, new TypeToken<LoseUserModle>() {
                        }.getType());
                        // A refresh clears the old rows before adding page 1, while a load-more
                        // keeps them and appends the new page.
                        if (!isLoadMore) {
                            peoplelist.clear();
                            xr_my_reward.refreshComplete();
                        } else {
                            xr_my_reward.loadMoreComplete();
                        }
                        peoplelist.addAll(LUM.getObj());
                        myRewardAdapter.Updata(peoplelist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadFailed();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("loseUser" + ex.getMessage());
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
}
