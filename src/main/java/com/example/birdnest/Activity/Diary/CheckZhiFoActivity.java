/*
 * Shows one record passed in through the intent's "data" extra: a background picture with a second
 * picture placed over it at fractional coordinates, plus two server lists, a horizontal strip of
 * gift entries and a vertical list of message entries. Each time the screen resumes,
 * xlUserGiftList runs, and its onFinished then starts xlUserMsgList, so both lists refresh in that
 * order. The send button opens a bottom dialog whose five category tabs load gift pictures into a
 * grid. Tapping a picture stores its path in wish_pic, which the give button posts; in category
 * "5" the give button instead sets the record's jisi flag. Long presses open one shared confirm
 * dialog, and the deljisi flag, set just before it opens, decides whether confirming clears the
 * jisi flag or deletes a gift entry.
 */
package com.example.birdnest.Activity.Diary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.example.birdnest.Adapter.BendictionAdapter;
import com.example.birdnest.Adapter.ThinkAdapter;
import com.example.birdnest.Adapter.WishAdapter;
import com.example.birdnest.Modle.GetGiftList;
import com.example.birdnest.Modle.GetGiftTypeList;
import com.example.birdnest.Modle.XlUserGiftList;
import com.example.birdnest.Modle.XlUserList;
import com.example.birdnest.Modle.XlUserMsgList;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.example.birdnest.Utils.SpaceItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The three listener interfaces let the adapters call back into OnTypeClick, OnLongClick and
 * OnClick below, which read the same lists the adapters were built with.
 */
@ContentView(R.layout.check_zhifo_activity)
public class CheckZhiFoActivity extends Activity implements View.OnClickListener, BendictionAdapter.MyClickListener, WishAdapter.WishAdapterListen, ThinkAdapter.ThinkListen {
    /**
     * Static reference to the live instance, set in onCreate; onDestroy clears it only while it
     * still points at this instance, so a newer instance's reference survives an older one being
     * destroyed.
     */
    public static Activity mActivity;
    @ViewInject(R.id.iv_check_zhifo_back)
    private ImageView iv_check_zhifo_back;
    @ViewInject(R.id.tv_edit_zhifo)
    private TextView tv_edit_zhifo;
    @ViewInject(R.id.iv_zhifo_details_bg)
    private ImageView iv_zhifo_details_bg;
    @ViewInject(R.id.tv_zhifo_details_name)
    private TextView tv_zhifo_details_name;
    @ViewInject(R.id.button_send_benediction)
    private Button button_send_benediction;
    @ViewInject(R.id.button_send_thinking)
    private Button button_send_thinking;
    @ViewInject(R.id.iv_jisi)
    private ImageView iv_jisi;
    /**
     * Tab underline views inside the send dialog; they are reassigned each time
     * SendBendictionDialog builds a new dialog, and setselect toggles them.
     */
    private View view_food_bendiction;
    private View view_bendiction;
    private View view_study_bendiction;
    private View view_toy_bendiction;
    private View view_sacrifice_bendiction;
    /**
     * Rebuilt on every SendBendictionDialog call, so the give and cancel lambdas always dismiss
     * the dialog that is currently open.
     */
    private AlertDialog dialog;
    private AlertDialog deldialog;
    /**
     * Kept so the edit screen receives the same extras, including "data", that opened this one.
     */
    private Bundle bundle;
    /**
     * Record shown on this screen; its jisi value is updated locally after a successful xluserjisi
     * call so later checks match the server without reloading.
     */
    private XlUserList.ObjBean bean;
    @ViewInject(R.id.xr_wish)
    private RecyclerView xr_wish;
    @ViewInject(R.id.xr_thinking)
    private XRecyclerView xr_thinking;
    private BendictionAdapter bendictionAdapter;
    /**
     * Parallel to isselectlist: index i of isselectlist is the selected flag of gift i here, and
     * both are rebuilt together so their sizes stay equal.
     */
    private List<GetGiftList.ObjBean> bendictionlist = new ArrayList<>();
    private List<Boolean> isselectlist = new ArrayList<>();
    private GetGiftTypeList GGTL;
    private GetGiftList GGL;
    private XlUserGiftList XUGL;
    private XlUserMsgList XUML;
    private Gson mGson;
    /**
     * Category currently chosen in the send dialog, "1" to "5"; getGiftList drops responses for
     * any other category, and the value "5" makes the give button call xluserjisi instead of
     * xlUserGiftAdd.
     */
    private String gift_typeid = "1";
    /**
     * Path of the gift tapped last. It is cleared when the dialog opens or a category's gifts
     * load, so it stays empty until a gift is tapped.
     */
    private String wish_pic = "";
    private WishAdapter wishAdapter;
    @ViewInject(R.id.zhifo_dsv)
    private ImageView zhifo_dsv;
    /**
     * Backing lists handed to the adapters; they are cleared and refilled in place, never
     * replaced, and the positions passed to OnLongClick and OnClick index into them.
     */
    private List<XlUserGiftList.ObjBean> wishlist = new ArrayList<>();
    private List<XlUserMsgList.ObjBean> thinklist = new ArrayList<>();
    private ThinkAdapter thinkAdapter;
    @ViewInject(R.id.tv_not_send_benediction)
    private TextView tv_not_send_benediction;
    @ViewInject(R.id.tv_not_send_thinking)
    private TextView tv_not_send_thinking;
    /**
     * True when the confirm dialog was opened from iv_jisi, false when it was opened from a gift
     * entry; the confirm button reads it at tap time.
     */
    private boolean deljisi = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and the @ContentView layout; this has to run before
        // initview touches any of those views.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        // The launching intent must carry extras with a serializable "data" entry, because
        // initview dereferences bean at once.
        bundle = mActivity.getIntent().getExtras();
        bean = (XlUserList.ObjBean) bundle.getSerializable("data");
        initview();
    }

    private void initview() {

        iv_check_zhifo_back.setOnClickListener(CheckZhiFoActivity.this);
        tv_edit_zhifo.setOnClickListener(CheckZhiFoActivity.this);
        button_send_thinking.setOnClickListener(CheckZhiFoActivity.this);
        button_send_benediction.setOnClickListener(CheckZhiFoActivity.this);
        wishAdapter = new WishAdapter(mActivity, wishlist, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        // Horizontal strip; the decoration adds 5dp between items.
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        xr_wish.setLayoutManager(linearLayoutManager);
        xr_wish.addItemDecoration(new SpaceItemDecoration(0, AppUtil.dp2px(5), 0, 0));
        xr_wish.setAdapter(wishAdapter);
        xr_wish.setNestedScrollingEnabled(false);

        thinkAdapter = new ThinkAdapter(mActivity, thinklist, this);
        xr_thinking.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_thinking.setAdapter(thinkAdapter);
        // Pull-to-refresh and load-more are both switched off, so this list only shows what
        // xlUserMsgList puts into thinklist, and with nested scrolling off it scrolls together
        // with its parent.
        xr_thinking.setLoadingMoreProgressStyle(2);
        xr_thinking.setLimitNumberToCallLoadMore(1);
        xr_thinking.setNestedScrollingEnabled(false);
        xr_thinking.setLoadingMoreEnabled(false);
        xr_thinking.setPullRefreshEnabled(false);


        // Background is loaded only for a non-empty path; otherwise the image view keeps whatever
        // the layout gives it.
        if (!StringUtils.isEmpty(bean.getXluser_showpathbg())) {
            Picasso.get().load(bean.getXluser_showpathbg()).into(iv_zhifo_details_bg);
        }
        tv_zhifo_details_name.setText(bean.getXluser_name());
        // Only the exact string "1" shows the icon; any other value leaves the visibility that the
        // layout sets.
        if (bean.getXluser_jisi().equals("1"))
            iv_jisi.setVisibility(View.VISIBLE);
        // Deferred until after layout so getWidth and getHeight return the measured background
        // size; read earlier they would be 0 and the overlay would get zero size and margins.
        iv_zhifo_details_bg.post(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils.isEmpty(bean.getXluser_showpath())) {
                    Picasso.get().load(bean.getXluser_showpath()).fit().into(zhifo_dsv);
                }
                RelativeLayout.LayoutParams mRayoutParams = (RelativeLayout.LayoutParams) zhifo_dsv.getLayoutParams();
                // The four location fields are fractions of the background's size, e.g. a 1080x720
                // background with location_width "0.25" and location_x "0.5" gives a width of 270
                // and a leftMargin of 540; a non-numeric field makes parseDouble throw.
                mRayoutParams.width = (int) Math.round(iv_zhifo_details_bg.getWidth() * Double.parseDouble(bean.getLocation_width()));
                mRayoutParams.height = (int) Math.round(iv_zhifo_details_bg.getHeight() * Double.parseDouble(bean.getLocation_height()));
                mRayoutParams.leftMargin = (int) Math.round(iv_zhifo_details_bg.getWidth() * Double.parseDouble(bean.getLocation_x()));
                mRayoutParams.topMargin = (int) Math.round(iv_zhifo_details_bg.getHeight() * Double.parseDouble(bean.getLocation_y()));
                LOG.E(mRayoutParams.width + "width" + mRayoutParams.height + "height" + mRayoutParams.leftMargin + "leftMargin" + mRayoutParams.topMargin + "topMargin");
                zhifo_dsv.setLayoutParams(mRayoutParams);
            }
        });
        // Sets deljisi before showtip so that confirming clears the jisi flag instead of deleting
        // a gift; returning false leaves the long press unconsumed.
        iv_jisi.setOnLongClickListener(v -> {
            deljisi = true;
            showtip(bean.getXluser_id());
            return false;
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_check_zhifo_back:
                finish();
                break;
            case R.id.tv_edit_zhifo:
                // Opens the edit screen with isadd false and this screen's own extras; onResume
                // reloads the lists on return.
                Intent intent1 = new Intent(mActivity, AddZhifoActivity.class).putExtra("isadd", false).putExtras(bundle);
                startActivity(intent1);
                break;
            case R.id.button_send_thinking:
                // Opens the write screen in add mode for this record; the new message appears once
                // onResume reloads the lists.
                Intent intent2 = new Intent(mActivity, WriteThinkingActivity.class).putExtra("isadd", true).putExtra("xluser_id", bean.getXluser_id());
                startActivity(intent2);
                break;
            case R.id.button_send_benediction:
                SendBendictionDialog();
                break;
        }
    }

    /**
     * 查询许愿单
     *
     * @param xluser_id
     */
    private void xlUserGiftList(String xluser_id) {
        RequestParams requestParams = new RequestParams("https://api.nest-service.example/App_VirtualGifts.ashx");
        requestParams.addBodyParameter("actionname", "xlUserGiftList");
        requestParams.addBodyParameter("xluser_id", xluser_id);
        // Asynchronous POST; the list is touched only in onSuccess, and only when the body's
        // "code" is 200.
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getGiftTypeList" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any other code shows the server's message and leaves the current list as it
                    // is; a body that is not JSON is printed and ignored.
                    if (jsonObject.getInt("code") == 200) {
                        XUGL = mGson.fromJson(result, new TypeToken<XlUserGiftList>() {
                        }.getType());
                        // Refills in place so the adapter's list instance and the positions used
                        // by OnLongClick stay in step with what is shown.
                        wishlist.clear();
                        wishlist.addAll(XUGL.getObj());
                        wishAdapter.UpData(wishlist);
                        // An empty result shows the placeholder text and hides the strip; a
                        // non-empty one does the reverse.
                        if (XUGL.getObj().size() > 0) {
                            tv_not_send_benediction.setVisibility(View.GONE);
                            xr_wish.setVisibility(View.VISIBLE);
                        } else {
                            tv_not_send_benediction.setVisibility(View.VISIBLE);
                            xr_wish.setVisibility(View.GONE);
                        }
                    } else {
                        AppUtil.myToast(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getGiftTypeList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getGiftTypeList结束了");
                xlUserMsgList(xluser_id);
            }
        });
    }

    /**
     * 查询想法
     *
     * @param xluser_id
     */
    private void xlUserMsgList(String xluser_id) {
        RequestParams requestParams = new RequestParams("https://api.nest-service.example/App_VirtualGifts.ashx");
        requestParams.addBodyParameter("actionname", "xlUserMsgList");
        requestParams.addBodyParameter("xluser_id", xluser_id);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("xlUserMsgList" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 200) {
                        XUML = mGson.fromJson(result, new TypeToken<XlUserMsgList>() {
                        }.getType());
                        // Same in-place refill as the gift list, so OnClick positions match the
                        // rows on screen.
                        thinklist.clear();
                        thinklist.addAll(XUML.getObj());
                        thinkAdapter.UpData(thinklist);
                        // Empty result swaps in the placeholder text, otherwise the list is shown.
                        if (XUML.getObj().size() > 0) {
                            tv_not_send_thinking.setVisibility(View.GONE);
                            xr_thinking.setVisibility(View.VISIBLE);
                        } else {
                            tv_not_send_thinking.setVisibility(View.VISIBLE);
                            xr_thinking.setVisibility(View.GONE);
                        }
                    } else {
                        AppUtil.myToast(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("xlUserMsgList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("xlUserMsgList结束了");
            }
        });
    }

    /**
     * 删除许愿
     */
    private void XLUserGiftDelete(String xlusermsg_id) {
        // Sends the entry's xlusermsg_id taken from wishlist; on success it reloads the gift list,
        // which in turn reloads the message list.
        RequestParams requestParams = new RequestParams("https://api.nest-service.example/App_VirtualGifts.ashx");
        requestParams.addBodyParameter("actionname", "XLUserGiftDelete");
        requestParams.addBodyParameter("xlusermsg_id", xlusermsg_id);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getGiftTypeList" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 200) {
                        AppUtil.myToast("删除成功");
                        xlUserGiftList(bean.getXluser_id());
                    } else {
                        AppUtil.myToast(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getGiftTypeList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getGiftTypeList结束了");
            }
        });
    }

    /**
     * 修改祭祠
     *
     * @param xluser_id
     */
    private void xluserjisi(String xluser_id, String xluser_jisi, String xluser_xiang) {
        // Besides the record id, it sends the stored "id" preference as u_id, falling back to an
        // empty string when none is stored.
        RequestParams requestParams = new RequestParams("https://api.nest-service.example/App_VirtualGifts.ashx");
        requestParams.addBodyParameter("actionname", "xlUserJisi");
        requestParams.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        requestParams.addBodyParameter("xluser_id", xluser_id);
        requestParams.addBodyParameter("xluser_jisi", xluser_jisi);
        requestParams.addBodyParameter("xluser_xiang", xluser_xiang);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getGiftTypeList" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 200) {
                        // "0" clears the flag: deljisi is reset, the icon hidden and bean updated;
                        // any other value shows the icon, marks bean as "1" and resets gift_typeid
                        // to the first category.
                        if (xluser_jisi.equals("0")) {
                            deljisi = false;
                            iv_jisi.setVisibility(View.GONE);
                            bean.setXluser_jisi("0");
                        } else {
                            gift_typeid = "1";
                            iv_jisi.setVisibility(View.VISIBLE);
                            bean.setXluser_jisi("1");
                        }
                    } else {
                        AppUtil.myToast(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getGiftTypeList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getGiftTypeList结束了");
            }
        });
    }

    /**
     * 查询祭品类型
     */
    private void getGiftTypeList() {
        RequestParams requestParams = new RequestParams("https://api.nest-service.example/App_VirtualGifts.ashx");
        requestParams.addBodyParameter("actionname", "getGiftTypeList");
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getGiftTypeList" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // On code 200 the parsed categories are kept in GGTL; other codes only show
                    // the server's message.
                    if (jsonObject.getInt("code") == 200) {
                        GGTL = mGson.fromJson(result, new TypeToken<GetGiftTypeList>() {
                        }.getType());
                    } else {
                        AppUtil.myToast(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getGiftTypeList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getGiftTypeList结束了");
            }
        });
    }

    /**
     * 查询祭品图片
     */
    private void getGiftList(String giftpath) {
        // The parameter carries a category id, sent as gift_typeid.
        RequestParams requestParams = new RequestParams("https://api.nest-service.example/App_VirtualGifts.ashx");
        requestParams.addBodyParameter("actionname", "getGiftList");
        requestParams.addBodyParameter("gift_typeid", giftpath);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getGiftList" + result);
                // Drops stale responses: tapping tab 2 and then tab 3 sets gift_typeid to "3", so
                // when the reply for "2" arrives it is ignored and the grid shows only category 3.
                if (!giftpath.equals(gift_typeid)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 200) {
                        GGL = mGson.fromJson(result, new TypeToken<GetGiftList>() {
                        }.getType());
                        bendictionlist.clear();
                        bendictionlist.addAll(GGL.getObj());
                        // Every flag is reset to false at the new list's length, and wish_pic is
                        // cleared so a picture tapped in an earlier category cannot be sent.
                        isselectlist.clear();
                        for (int i = 0; i < bendictionlist.size(); i++) {
                            isselectlist.add(false);
                        }
                        bendictionAdapter.UpAll(bendictionlist, isselectlist);
                        wish_pic = "";
                    } else {
                        AppUtil.myToast(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getGiftList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getGiftList结束了");
            }
        });
    }

    /**
     * 添加许愿
     */
    private void xlUserGiftAdd(String xluser_id, String xluser_gift) {
        // Posts the chosen picture path as xluser_gift; on success it reloads the gift list, which
        // also reloads the messages.
        RequestParams requestParams = new RequestParams("https://api.nest-service.example/App_VirtualGifts.ashx");
        requestParams.addBodyParameter("actionname", "xlUserGiftAdd");
        requestParams.addBodyParameter("xluser_id", xluser_id);
        requestParams.addBodyParameter("xluser_gift", xluser_gift);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("xlUserGiftAdd" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 200) {
                        xlUserGiftList(bean.getXluser_id());
                    } else {
                        AppUtil.myToast(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("xlUserGiftAdd" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("xlUserGiftAdd结束了");
            }
        });
    }

    /**
     * Builds a new bottom dialog on each call, resets to category "1" with no picture chosen, and
     * starts loading that category's gifts.
     */
    private void SendBendictionDialog() {
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.bendiction_dialog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(inflate).create();
        ImageView iv_send_bendiction_cancel = inflate.findViewById(R.id.iv_send_bendiction_cancel);
        RelativeLayout rl_food_bendiction = inflate.findViewById(R.id.rl_food_bendiction);
        view_food_bendiction = inflate.findViewById(R.id.view_food_bendiction);
        RelativeLayout rl_bendiction = inflate.findViewById(R.id.rl_bendiction);
        view_bendiction = inflate.findViewById(R.id.view_bendiction);
        RelativeLayout rl_study_bendiction = inflate.findViewById(R.id.rl_study_bendiction);
        view_study_bendiction = inflate.findViewById(R.id.view_study_bendiction);
        RelativeLayout rl_toy_bendiction = inflate.findViewById(R.id.rl_toy_bendiction);
        view_toy_bendiction = inflate.findViewById(R.id.view_toy_bendiction);
        RelativeLayout rl_sacrifice_bendiction = inflate.findViewById(R.id.rl_sacrifice_bendiction);
        view_sacrifice_bendiction = inflate.findViewById(R.id.view_sacrifice_bendiction);
        XRecyclerView xr_bendiction = inflate.findViewById(R.id.xr_bendiction);
        Button button_give_benediction = inflate.findViewById(R.id.button_give_benediction);
        gift_typeid = "1";
        wish_pic = "";
        getGiftList("1");
        bendictionAdapter = new BendictionAdapter(mActivity, bendictionlist, isselectlist, this);
        // Five-column grid of gift pictures.
        xr_bendiction.setLayoutManager(new GridLayoutManager(mActivity, 5));
        xr_bendiction.addItemDecoration(new SpaceItemDecoration(AppUtil.dp2px(10), AppUtil.dp2px(5), 0, AppUtil.dp2px(10)));
        xr_bendiction.setAdapter(bendictionAdapter);
        xr_bendiction.setLoadingMoreProgressStyle(2);
        xr_bendiction.setLimitNumberToCallLoadMore(1);
        xr_bendiction.setPullRefreshEnabled(false);
        xr_bendiction.setLoadingMoreEnabled(false);
        xr_bendiction.setNestedScrollingEnabled(false);

        iv_send_bendiction_cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        // Each tab sets gift_typeid before it requests, so getGiftList's stale check compares
        // against the new category, and setselect gets the tab's zero-based index ("1" maps to 0,
        // "5" to 4).
        rl_food_bendiction.setOnClickListener(v -> {
            gift_typeid = "1";
            getGiftList("1");
            setselect(0);
        });
        rl_bendiction.setOnClickListener(v -> {
            gift_typeid = "2";
            getGiftList("2");
            setselect(1);
        });
        rl_study_bendiction.setOnClickListener(v -> {
            gift_typeid = "3";
            getGiftList("3");
            setselect(2);
        });
        rl_toy_bendiction.setOnClickListener(v -> {
            gift_typeid = "4";
            getGiftList("4");
            setselect(3);
        });
        rl_sacrifice_bendiction.setOnClickListener(v -> {
            gift_typeid = "5";
            getGiftList("5");
            setselect(4);
        });
        // The dialog closes first. Category "5" sends jisi "1" and xiang "1" and ignores wish_pic.
        // The others send wish_pic, which is still "" if no picture was tapped since the last
        // category load.
        button_give_benediction.setOnClickListener(v -> {
            dialog.dismiss();
            if (gift_typeid.equals("5")) {
                xluserjisi(bean.getXluser_id(), "1", "1");
            } else {
                xlUserGiftAdd(bean.getXluser_id(), wish_pic);
            }
        });

        // Outside taps don't close it, and the transparent window lets the layout's own background
        // show.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.show();
        // Window attributes are changed after show(), docking the dialog to the bottom at full
        // width with its content's height.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(attributes);
    }

    /**
     * For i from 0 to 4 exactly one underline is visible; any other value hides all five.
     */
    private void setselect(int i) {
        view_food_bendiction.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
        view_bendiction.setVisibility(i == 1 ? View.VISIBLE : View.GONE);
        view_study_bendiction.setVisibility(i == 2 ? View.VISIBLE : View.GONE);
        view_toy_bendiction.setVisibility(i == 3 ? View.VISIBLE : View.GONE);
        view_sacrifice_bendiction.setVisibility(i == 4 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void OnTypeClick(int position) {
        isselectlist.clear();
        for (int i = 0; i < bendictionlist.size(); i++) {
            isselectlist.add(false);
        }
        isselectlist.set(position, true);
        bendictionAdapter.UpBoolean(isselectlist);
        wish_pic = bendictionlist.get(position).getGift_path();
    }

    @Override
    public void OnLongClick(int position) {
        deljisi = false;
        showtip(wishlist.get(position).getXlusermsg_id());
    }

    @Override
    public void OnClick(int position) {
        Intent intent = new Intent(mActivity, WriteThinkingActivity.class).putExtra("isadd", false).putExtra("xlusermsg_id", thinklist.get(position).getXlusermsg_id()).putExtra("think", thinklist.get(position).getXlusermsg_info());
        startActivity(intent);
    }

    /**
     * Creates a new confirm dialog on each call; the id is captured by the confirm lambda, and the
     * action is chosen from deljisi when confirm is tapped, not when the dialog opens.
     */
    private void showtip(String xluserid) {
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.del_zhifo_dialog, null);
        deldialog = new AlertDialog.Builder(mActivity).setView(inflate).create();
        deldialog.setCanceledOnTouchOutside(false);
        deldialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tv_cancel_del_zhifo = inflate.findViewById(R.id.tv_cancel_del_zhifo);
        TextView tv_del_zhifo = inflate.findViewById(R.id.tv_del_zhifo);
        tv_cancel_del_zhifo.setOnClickListener(v -> {
            deldialog.dismiss();
        });
        tv_del_zhifo.setOnClickListener(v -> {
            deldialog.dismiss();
            if (deljisi) {
                xluserjisi(xluserid, "0", "0");
            } else {
                XLUserGiftDelete(xluserid);
            }
        });
        deldialog.show();
    }

    @Override
    protected void onResume() {
        // Reloads the gift list, and through it the message list, on every return to this screen,
        // which picks up changes made on the edit and write screens.
        super.onResume();
        xlUserGiftList(bean.getXluser_id());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guard so that a newer instance's reference is not wiped out when an older instance is
        // destroyed.
        if (mActivity == this) {
            mActivity = null;
        }
    }
}
