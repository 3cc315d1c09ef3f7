/*
 * Lists the help entries of one help type, chosen by the "typeid" and "typename" extras of the
 * launching Intent. The entries are fetched by posting action getHelpInfo with help_typeid. Each
 * success replaces the whole list, and pull-to-refresh fetches again. Load-more is switched off,
 * so the paging fields never leave their start values. The refresh indicator is stopped in
 * onFinished, after every outcome.
 */
package com.example.birdnest.Activity.My;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.birdnest.Adapter.QuestionAdapter;
import com.example.birdnest.Modle.GetHelpInfo;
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

@ContentView(R.layout.question_activity)

public class QuestionActivity extends Activity implements View.OnClickListener {

    private Activity mActivity;
    private Gson mGson;
    @ViewInject(R.id.iv_question_back)
    private ImageView iv_question_back;
    @ViewInject(R.id.xr_question)
    private XRecyclerView xr_question;
    /**
     * The most recently parsed response; its obj list becomes the rows.
     */
    private GetHelpInfo GHI;
    private QuestionAdapter questionAdapter;
    /**
     * The list instance the adapter was built with; it is cleared and refilled in place on each
     * success.
     */
    private List<GetHelpInfo.ObjBean> helplist = new ArrayList<>();
    /**
     * Stays false in this class, so every success takes the clear-and-replace branch.
     */
    private boolean isLoadMore = false;
    private int pagenum = 1;
    private String typeid = "";
    private String typename = "";
    @ViewInject(R.id.tv_question_name)
    private TextView tv_question_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        // getStringExtra gives null when the Intent lacks the extra, and that value is then sent
        // as help_typeid.
        typeid = getIntent().getStringExtra("typeid");
        typename = getIntent().getStringExtra("typename");
        // The request is only started here; its result is handled later in the callback.
        getHelpInfo(typeid);
        initview();
    }

    private void initview() {
        iv_question_back.setOnClickListener(this);
        tv_question_name.setText(typename);
        questionAdapter = new QuestionAdapter(mActivity, helplist);
        xr_question.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_question.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(1)));
        xr_question.setAdapter(questionAdapter);
        xr_question.setLoadingMoreProgressStyle(2);
        xr_question.setLimitNumberToCallLoadMore(1);
        // With load-more off, the empty onLoadMore below is never needed.
        xr_question.setLoadingMoreEnabled(false);
        xr_question.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh resets the paging fields and fetches the same help type again.
                isLoadMore = false;
                pagenum = 1;
                getHelpInfo(typeid);
            }

            @Override
            public void onLoadMore() {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // The back icon is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.iv_question_back:
                finish();
                break;
        }
    }

    private void getHelpInfo(String s) {
        RequestParams params = new RequestParams("https://app-server.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getHelpInfo");
        params.addBodyParameter("help_typeid", s);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getHelpInfo" + result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    // On a non-200 code the server's message is shown and the current rows are
                    // kept.
                    if (jsonObject.getInt("code") != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        GHI = mGson.fromJson(result, new TypeToken<GetHelpInfo>() {
                        }.getType());
                        if (!isLoadMore) {
                            helplist.clear();
                            xr_question.refreshComplete();
                        } else {
                            xr_question.loadMoreComplete();
                        }
                        helplist.addAll(GHI.getObj());
                        questionAdapter.Updata(helplist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only logged; the refresh indicator is stopped in onFinished.
                LOG.E("getHelpInfo" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getHelpInfo");
                // onFinished follows the other callbacks, so the refresh indicator stops on
                // success, server error, network error and bad JSON alike.
                xr_question.refreshComplete();
            }
        });
    }
}
