/*
 * Shows the current user's records from the server as a paged, pull-to-refresh list. Each page is
 * fetched by a POST with action getPayRLDiscernList, the user id stored under "id" in
 * SharedPreferences and a 1-based page number. A refresh resets to page 1 and replaces the rows. A
 * load-more asks for the next page and appends it, but only when the previous response had rows.
 * The isLoadMore flag, set before each request, tells the shared response handler whether to clear
 * or append and which list indicator to stop.
 */
package com.example.birdnest.Activity.My;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.birdnest.Adapter.PersonPayAdapter;
import com.example.birdnest.Modle.GetPayRlDiscernList;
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

@ContentView(R.layout.activity_person_pay_list)
public class PersonFacePayListActivity extends Activity {

    private Activity mActivity;
    private Gson mGson;
    @ViewInject(R.id.one_title)
    private TextView one_title;
    @ViewInject(R.id.one_back)
    private ImageView one_back;

    /**
     * Holds the most recently parsed page; onLoadMore reads its row count to decide whether
     * another page may exist.
     */
    private GetPayRlDiscernList getPayRlDiscernList;
    @ViewInject(R.id.person_pay_list_recyclerview)
    private XRecyclerView person_pay_list_recyclerview;
    private PersonPayAdapter personPayAdapter;
    private List<String> mlist = new ArrayList<>();
    /**
     * A single flag for whichever request is in flight, so the callback acts on the most recent
     * trigger: false clears the list and ends the refresh, true appends and ends the load-more.
     */
    private boolean isLoadMore=false;
    /**
     * Sent as the "page" parameter: the first load asks for 1, two load-mores then ask for 2 and
     * 3, and a refresh goes back to 1.
     */
    private int pagenum=1;
    /**
     * The same list instance is given to the adapter and later passed to Updata, so it is cleared
     * and filled in place rather than replaced.
     */
    private List<GetPayRlDiscernList.ObjBean> buy_history=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initview, which touches the injected views.
        x.view().inject(this);
        mActivity=this;
        mGson=new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        initview();
    }

    private void initview() {
        one_title.setText("开通记录");
        one_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        personPayAdapter=new PersonPayAdapter(mActivity,buy_history);
        person_pay_list_recyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
        person_pay_list_recyclerview.addItemDecoration(new SpaceItemDecoration(0,0,0, AppUtil.dp2px(10)));
        person_pay_list_recyclerview.setAdapter(personPayAdapter);
        person_pay_list_recyclerview.setLoadingMoreProgressStyle(2);
        person_pay_list_recyclerview.setLimitNumberToCallLoadMore(1);
        person_pay_list_recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isLoadMore=false;
                pagenum=1;
                messageList(""+pagenum);
            }

            @Override
            public void onLoadMore() {
                // getPayRlDiscernList is null until the first success; an empty last page is
                // treated as the end, so the indicator is stopped without sending a request.
                if(getPayRlDiscernList!=null && getPayRlDiscernList.getObj().size()!=0){
                    isLoadMore=true;
                    pagenum++;
                    messageList(""+pagenum);
                }else {
                    person_pay_list_recyclerview.loadMoreComplete();
                }
            }
        });
        // The first page is requested once the list and its listener are set up.
        pagenum=1;
        messageList(""+pagenum);
    }

    /**
     * Takes the page number as a string and returns at once; the result is handled in the callback
     * below.
     */
    private void messageList(String s) {
        RequestParams params=new RequestParams("https://app-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname","getPayRLDiscernList");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("page", ""+s);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getPayRLDiscernList"+result);
                JSONObject jsonObject= null;
                try {
                    jsonObject = new JSONObject(result);
                    // On a non-200 code the server's message is shown and the matching indicator
                    // stopped; the rows on screen stay as they were.
                    if(jsonObject.getInt("code")!=200){
                        AppUtil.myToast(jsonObject.getString("message"));
                        if (!isLoadMore) {
                            person_pay_list_recyclerview.refreshComplete();
                        } else {
                            person_pay_list_recyclerview.loadMoreComplete();
                        }
                    }else {
                        // The whole body is parsed into the model; its obj list holds the rows of
                        // this page.
                        getPayRlDiscernList=mGson.fromJson(result,new TypeToken<GetPayRlDiscernList>(){}.getType());
                        if (!isLoadMore) {
                            // Clearing only on refresh makes page 1 replace the old rows, while
                            // later pages are added after them.
                            buy_history.clear();
                            person_pay_list_recyclerview.refreshComplete();
                        } else {
                            person_pay_list_recyclerview.loadMoreComplete();
                        }
                        buy_history.addAll(getPayRlDiscernList.getObj());
                        personPayAdapter.Updata(buy_history);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network or server failure the matching indicator is stopped and the current
                // rows are kept.
                LOG.E("getPayRLDiscernList"+ex.getMessage());
                if (!isLoadMore) {
                    person_pay_list_recyclerview.refreshComplete();
                } else {
                    person_pay_list_recyclerview.loadMoreComplete();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getPayRLDiscernList结束了");
            }
        });
    }
}
