/*
 * Lists the current user's gifts page by page from the server and, when one is tapped, opens the
 * screen for that gift's type with the launch flags passed along. onCreate reads the ismarket,
 * isgive and isrebate flags from the launching intent and fires the page-1 request. initview then
 * wires up the list, whose refresh and load-more callbacks call indexGiftListByUser with pagenum.
 * Responses fill giftlist, which the adapter shows, and the last parsed response in IGB decides
 * whether load-more asks for another page. Failed loads go through onLoadFailed, which restores
 * pagenum and stops the list's indicator.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.birdnest.Adapter.SelectGiftAdapter;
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

@ContentView(R.layout.select_give_gift_activity)
public class SelectGiveGiftActivity extends Activity implements View.OnClickListener, SelectGiftAdapter.SelectListen {

    /**
     * Set to the running instance in onCreate; being static, it is one reference shared by every
     * instance of this class.
     */
    public static Activity mActivity;
    private Gson mGson;
    @ViewInject(R.id.iv_select_gift_back)
    private ImageView iv_select_gift_back;
    @ViewInject(R.id.xr_select_gift)
    private XRecyclerView xr_select_gift;
    private SelectGiftAdapter selectGiftAdapter;
    /**
     * Backing list for the adapter; refreshes clear it and load-more appends to it, so it holds
     * every page fetched since the last refresh.
     */
    private List<IndexGiftListByUser.ObjBean> giftlist = new ArrayList<>();
    /**
     * Last successful response; onLoadMore checks its item count to decide whether another page
     * exists.
     */
    private IndexGiftListByUser IGB;
    /**
     * Tells the response handler whether to replace or append the items and which indicator to
     * stop; it is false for the first load and is set by the loading callbacks before each later
     * request.
     */
    private boolean isLoadMore = false;
    /**
     * Page number of the most recent request, starting at 1.
     */
    private int pagenum = 1;
    @ViewInject(R.id.tv_select_gift)
    private TextView tv_select_gift;
    private boolean ismarket = false;
    private boolean isgive = false;
    private boolean isrebate = false;
    /**
     * Stays empty unless the launch carries isrebate or ismarket, because initview reads the phone
     * extra only in those cases.
     */
    private String phone = "";
    private int number = 0;

    /**
     * All extras of the launching intent, forwarded whole to the gift screen in market mode.
     */
    private Bundle bundle2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        ismarket = mActivity.getIntent().getBooleanExtra("ismarket", false);
        isgive = mActivity.getIntent().getBooleanExtra("isgive", false);
        isrebate = mActivity.getIntent().getBooleanExtra("isrebate", false);
        // The request completes asynchronously, and its callback uses the adapter and list view
        // that initview sets up below.
        indexGiftListByUser("" + pagenum);
        bundle2 = mActivity.getIntent().getExtras();

        initview();
    }

    private void initview() {
        iv_select_gift_back.setOnClickListener(this);
        if (isrebate) {
            phone = mActivity.getIntent().getStringExtra("phone");


        }
        // In market mode the title text changes, and the number extra (default 0) is read along
        // with the phone.
        if (ismarket) {
            phone = mActivity.getIntent().getStringExtra("phone");
            number = mActivity.getIntent().getIntExtra("number", 0);
            tv_select_gift.setText("选择传单");
        }
        selectGiftAdapter = new SelectGiftAdapter(mActivity, giftlist, this);
        xr_select_gift.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_select_gift.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10)));
        xr_select_gift.setAdapter(selectGiftAdapter);
        xr_select_gift.setLoadingMoreProgressStyle(2);
        xr_select_gift.setLimitNumberToCallLoadMore(1);
        xr_select_gift.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh always restarts from page 1, and with isLoadMore false the
                // response replaces the list instead of appending to it.
                isLoadMore = false;
                pagenum = 1;
                indexGiftListByUser("" + pagenum);
            }

            @Override
            public void onLoadMore() {
                // no page loaded yet or the last page was empty: nothing more to load
                if (IGB != null && IGB.getObj().size() > 0) {

                    // Example: after pages 1 and 2 are shown, pagenum becomes 3; if that request
                    // fails, onLoadFailed sets it back to 2, so the next attempt asks for page 3
                    // again.
                    isLoadMore = true;
                    pagenum++;
                    indexGiftListByUser("" + pagenum);
                } else {

                    // Still needed so the list stops its load-more indicator even though no
                    // request is sent.
                    xr_select_gift.loadMoreComplete();
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_select_gift_back:
                finish();
                break;
        }
    }

    /**
     * Posts the list query for one page, passed as a string, with the user id read from shared
     * preferences and empty keyword and gift type filters.
     */
    private void indexGiftListByUser(String page) {
        RequestParams params = new RequestParams("https://api.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "indexGiftListByUser");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("keyword", "");
        params.addBodyParameter("gift_typeid", "");
        params.addBodyParameter("page", page);


        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getIndexInfo" + result);
                try {
                    JSONObject jso = new JSONObject(result);
                    // A reply whose code is not 200 shows the server's message as a toast and is
                    // then handled the same way as a network failure.
                    if (jso.getInt("code") != 200) {
                        AppUtil.myToast(jso.getString("message"));
                        onLoadFailed();
                    } else {
                        IGB = mGson.fromJson(result, new TypeToken<IndexGiftListByUser>() {
                        }.getType());
                        // For a refresh or the first load, the old items are dropped first; for
                        // load-more, the new page is appended after them.
                        if (!isLoadMore) {
                            giftlist.clear();
                            xr_select_gift.refreshComplete();
                        } else {

                            xr_select_gift.loadMoreComplete();
                        }
                        // An empty page adds nothing here and also makes later load-more calls
                        // stop, since IGB now holds an empty list.
                        giftlist.addAll(IGB.getObj());
                        selectGiftAdapter.Updata(giftlist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onLoadFailed();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getIndexInfo" + ex.getMessage());
                onLoadFailed();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LOG.E("getIndexInfo");
            }

        });

    }

    /**
     * Undoes the page increment made by onLoadMore so the failed page is requested again, then
     * stops whichever indicator the request started.
     */
    private void onLoadFailed() {
        if (isLoadMore) {
            pagenum--;
            xr_select_gift.loadMoreComplete();
        } else {
            xr_select_gift.refreshComplete();
        }
    }

    @Override
    public void OnClick(int pos) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", giftlist.get(pos));
        switch (giftlist.get(pos).getGift_typeid()) {
            case "1":
                if (ismarket) {
                    // Market mode also forwards every original extra in bundle2 plus city, arae
                    // and bingid. Because later puts overwrite an existing key, the explicit phone
                    // and number values win over any copies in bundle2, and a "data" key in
                    // bundle2 would replace the tapped gift.
                    startActivity(new Intent(mActivity, ImgGiftActivity.class).putExtra("isgive", isgive).putExtra("ismarket", ismarket)
                            .putExtra("isrebate", isrebate).putExtras(bundle).putExtras(bundle2).putExtra("phone", phone).putExtra("number", number)
                            .putExtra("city", mActivity.getIntent().getStringExtra("city")).putExtra("arae", mActivity.getIntent().getStringExtra("arae"))
                            .putExtra("bingid", mActivity.getIntent().getStringExtra("bingid")));
                } else {
                    startActivity(new Intent(mActivity, ImgGiftActivity.class).putExtra("isgive", isgive).putExtra("ismarket", ismarket)
                            .putExtra("isrebate", isrebate).putExtras(bundle).putExtra("phone", phone).putExtra("number", number));
                }
                break;
            case "2":
                if (ismarket) {
                    startActivity(new Intent(mActivity, VedioGiftActivity.class).putExtra("isgive", isgive).putExtra("ismarket", ismarket)
                            .putExtra("isrebate", isrebate).putExtras(bundle).putExtras(bundle2).putExtra("phone", phone).putExtra("number", number)
                            .putExtra("city", mActivity.getIntent().getStringExtra("city")).putExtra("arae", mActivity.getIntent().getStringExtra("arae"))
                            .putExtra("bingid", mActivity.getIntent().getStringExtra("bingid")));
                } else {
                    startActivity(new Intent(mActivity, VedioGiftActivity.class).putExtra("isgive", isgive).putExtra("ismarket", ismarket)
                            .putExtra("isrebate", isrebate).putExtras(bundle).putExtra("phone", phone).putExtra("number", number));
                }
                break;
            case "3":
                if (ismarket) {
                    startActivity(new Intent(mActivity, TextGifiActivity.class).putExtra("isgive", isgive).putExtra("ismarket", ismarket)
                            .putExtra("isrebate", isrebate).putExtras(bundle).putExtras(bundle2).putExtra("phone", phone).putExtra("number", number)
                            .putExtra("city", mActivity.getIntent().getStringExtra("city")).putExtra("arae", mActivity.getIntent().getStringExtra("arae"))
                            .putExtra("bingid", mActivity.getIntent().getStringExtra("bingid")));
                } else {
                    startActivity(new Intent(mActivity, TextGifiActivity.class).putExtra("isgive", isgive).putExtra("ismarket", ismarket)
                            .putExtra("isrebate", isrebate).putExtras(bundle).putExtra("phone", phone).putExtra("number", number));
                }
                break;
            case "6":
                if (ismarket) {
                    startActivity(new Intent(mActivity, AudioGiftActivity.class).putExtra("isgive", isgive).putExtra("ismarket", ismarket)
                            .putExtra("isrebate", isrebate).putExtras(bundle).putExtras(bundle2).putExtra("phone", phone).putExtra("number", number)
                            .putExtra("city", mActivity.getIntent().getStringExtra("city")).putExtra("arae", mActivity.getIntent().getStringExtra("arae"))
                            .putExtra("bingid", mActivity.getIntent().getStringExtra("bingid")));
                } else {
                    startActivity(new Intent(mActivity, AudioGiftActivity.class).putExtra("isgive", isgive).putExtra("ismarket", ismarket)
                            .putExtra("isrebate", isrebate).putExtras(bundle).putExtra("phone", phone).putExtra("number", number));
                }
                break;

        }


    }
}
