/*
 * Lets a user set a home region (province, city, area) and choose sub-types of interest grouped
 * under main types, with at most 10 selected sub-types, and sends those choices to the server as
 * form POSTs. On create, the requests run as a chain through onFinished: first the saved region,
 * then the saved interests (GUXQ), then the main types, so each main type can be flagged against
 * the saved interests. Tapping a main type opens a dialog whose sub-types are fetched once and
 * cached on that ShopType, and each sub-type tap is posted at once. The address is picked through
 * three pickers in turn; each picker is opened by the reply to the previous level's request, and
 * only the last one saves. The callbacks and the dialog share the lists interestlist and
 * inInteres, the index selectinteres and the counter isselect.
 */
package com.example.birdnest.Activity.My;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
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

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.birdnest.Adapter.DetailsAdapter;
import com.example.birdnest.Adapter.InterestAdapter;
import com.example.birdnest.Adapter.InterestTypeAdapter;
import com.example.birdnest.Modle.GetShopTypeMainList;
import com.example.birdnest.Modle.GetShopTypeSubList;
import com.example.birdnest.Modle.GetUserFrom;
import com.example.birdnest.Modle.GetUserXQ;
import com.example.birdnest.Modle.ProvinceList;
import com.example.birdnest.R;
import com.example.birdnest.Session.Interes;
import com.example.birdnest.Session.ShopType;
import com.example.birdnest.Session.Type;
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

@ContentView(R.layout.advertising_activity)
public class AdvertisingActivity extends Activity implements View.OnClickListener, InterestAdapter.MyClickListener, InterestTypeAdapter.MyClickListener {
    private Activity mActivity;

    @ViewInject(R.id.iv_adv_back)
    private ImageView iv_adv_back;
    @ViewInject(R.id.rl_adv_address)
    private RelativeLayout rl_adv_address;
    @ViewInject(R.id.tv_adv_address)
    private TextView tv_adv_address;

    /**
     * Holds the most recent interest dialog. Each showInterest call replaces it, and the dialog's
     * cancel and confirm texts dismiss it through this field.
     */
    private AlertDialog dialog;
    @ViewInject(R.id.xr_adv_interest)
    private XRecyclerView xr_adv_interest;
    private InterestAdapter interestAdapter;
    private InterestTypeAdapter interestTypeAdapter;
    /**
     * Main types in reply order, each with a selected flag and a sub-type list that stays null
     * until first loaded. Positions here are the positions that OnClickItem receives and that
     * selectinteres indexes.
     */
    private ArrayList<ShopType> interestlist = new ArrayList<>();

    private DetailsAdapter detailsAdapter;

    /**
     * Position in interestlist of the main type whose dialog was opened last. OnTypeClick,
     * delitemClick, the confirm button and the display check in getShopTypeSubList all use this
     * index rather than the dialog's own argument.
     */
    private int selectinteres = 0;
    /**
     * The "already chosen" summary: one Interes per main type name, holding the names of its
     * selected sub-types. detailsAdapter is built on this same list object.
     */
    private ArrayList<Interes> inInteres = new ArrayList<>();

    @ViewInject(R.id.xr_my_interest)
    private XRecyclerView xr_my_interest;

    @ViewInject(R.id.button_clear_setting)
    private Button button_clear_setting;
    @ViewInject(R.id.button_sure_setting)
    private Button button_sure_setting;

    private GetUserFrom GUF;
    private GetUserXQ GUXQ;
    private GetShopTypeMainList GSML;
    private GetShopTypeSubList GSSL;
    private List<String> addresslist = new ArrayList<>();
    /**
     * Reassigned to a fresh list on each sub-list reply, so a list already stored on one ShopType
     * is not altered by a later reply for another type.
     */
    private ArrayList<Type> typelist = new ArrayList<>();
    /**
     * Number of selected sub-types across all main types. getUserXQ sets it from the server count,
     * and each local add or remove then moves it by one; OnTypeClick compares it with 10.
     */
    private int isselect = 0;
    @ViewInject(R.id.tv_have_chosen)
    private TextView tv_have_chosen;

    private Gson mGson;

    private ProvinceList PL;

    /*省市主要用于设置地址*/
    private String p_id = "";
    /**
     * Together with p_id above, these are the ids of the current region. getUserFrom reads them
     * from the server, and the pickers replace them one level at a time; only the area pick sends
     * all three.
     */
    private String c_id = "";
    private String a_id = "";

    /**
     * Names kept from the picker selections and joined, with no separator, into tv_adv_address
     * after the area pick.
     */
    private String province = "";
    private String city = "";
    private String arce = "";

    /**
     * Display names for the province, city and area pickers. Each list is cleared and refilled
     * from one reply, so an index in it matches the same index in PL's list from that reply.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<String> options2Items = new ArrayList<>();
    private ArrayList<String> options3Items = new ArrayList<>();

    private String m_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initview, which sets listeners and adapters on the injected views.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        // Starts the load chain; getUserXQ and getShopTypeMainList are not called here but follow
        // from the onFinished callbacks.
        getUserFrom();
        initview();
    }

    private void initview() {
        iv_adv_back.setOnClickListener(this);
        rl_adv_address.setOnClickListener(this);
        button_clear_setting.setOnClickListener(this);
        button_sure_setting.setOnClickListener(this);

        //选择兴趣
        interestAdapter = new InterestAdapter(mActivity, interestlist, this);
        // Main types show three per row.
        xr_adv_interest.setLayoutManager(new GridLayoutManager(mActivity, 3));
        xr_adv_interest.addItemDecoration(new SpaceItemDecoration(0, AppUtil.dp2px(10), 0, AppUtil.dp2px(10)));
        xr_adv_interest.setAdapter(interestAdapter);
        xr_adv_interest.setLoadingMoreProgressStyle(2);
        xr_adv_interest.setLimitNumberToCallLoadMore(1);
        // With pull-to-refresh and load-more both off, this list changes only when
        // interestAdapter.Updata is called.
        xr_adv_interest.setPullRefreshEnabled(false);
        xr_adv_interest.setLoadingMoreEnabled(false);
        xr_adv_interest.setNestedScrollingEnabled(false);

        //已有兴趣
        detailsAdapter = new DetailsAdapter(mActivity, inInteres);
        xr_my_interest.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_my_interest.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(5)));
        xr_my_interest.setAdapter(detailsAdapter);
        xr_my_interest.setLoadingMoreProgressStyle(2);
        xr_my_interest.setLimitNumberToCallLoadMore(1);
        xr_my_interest.setPullRefreshEnabled(false);
        xr_my_interest.setLoadingMoreEnabled(false);
        xr_my_interest.setNestedScrollingEnabled(false);
    }


    @Override
    public void onClick(View view) {
        // The confirm button sends nothing. Sub-type choices were already posted one by one as
        // they were tapped, and the region was posted on the area pick.
        switch (view.getId()) {
            case R.id.button_clear_setting://清除兴趣
                deleteUserXQ();
                break;
            case R.id.button_sure_setting://确定兴趣
                AppUtil.myToast("保存成功");
                finish();
                break;
            case R.id.iv_adv_back://返回
                finish();
                break;
            case R.id.rl_adv_address://设置地址
                // Starts the three-step region pick; the first picker opens only after the
                // province list reply comes back with code 200.
                getProvinceList();
                break;
        }
    }

    /*请求地址*/
    private void getUserFrom() {
        // Posts the action name and the stored user id, which falls back to an empty string when
        // none is saved. Every request in this class sends its fields as form body parameters in
        // this way.
        RequestParams params = new RequestParams("https://app.service.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getUserFrom");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserFrom" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    // Any code other than 200 shows the server's message and skips parsing. A
                    // reply without a code field throws JSONException, which is only logged.
                    if (code != 200) {
                        AppUtil.myToast(json.getString("message"));
                    } else {
                        GUF = mGson.fromJson(result, new TypeToken<GetUserFrom>() {
                        }.getType());
                        // Only the first element of obj is read, both for the ids and for the
                        // shown text.
                        p_id = GUF.getObj().get(0).getProvinceid();
                        c_id = GUF.getObj().get(0).getCityid();
                        a_id = GUF.getObj().get(0).getAreaid();
                        tv_adv_address.setText(GUF.getObj().get(0).getProvince() + GUF.getObj().get(0).getCity() + GUF.getObj().get(0).getArea());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserFrom" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            // onFinished runs after success, error or cancel alike, so the interest request
            // follows even when this one failed.
            @Override
            public void onFinished() {
                LOG.E("getUserFrom结束了");
                getUserXQ();
            }
        });
    }

    /**
     * Saves the region picked through the three pickers. The label is already updated before this
     * runs, and a failed save only shows the server message.
     */
    private void addUserFrom(String p_id, String c_id, String a_id) {
        RequestParams params = new RequestParams("https://app.service.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "addUserFrom");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("p_id", p_id);
        params.addBodyParameter("c_id", c_id);
        params.addBodyParameter("a_id", a_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("addUserFrom" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    if (code != 200) {
                        AppUtil.myToast(json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("addUserFrom" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("addUserFrom结束了");
            }
        });
    }

    /*请求数据*/
    private void getShopTypeMainList() {
        // Builds interestlist from the main-type reply and flags a type as selected when any saved
        // interest in GUXQ has that type's id as mainid. GUXQ is read as it stands when the reply
        // arrives; if it is null or empty, no type is flagged.
        RequestParams params = new RequestParams("https://app.service.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getShopTypeMainList");
        params.addBodyParameter("m_id", "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getShopTypeMainList" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    if (code != 200) {
                        AppUtil.myToast(json.getString("message"));
                    } else {
                        GSML = mGson.fromJson(result, new TypeToken<GetShopTypeMainList>() {
                        }.getType());
                        // New ShopType objects replace the old ones, so any sub-type lists cached
                        // by earlier dialogs are dropped and loaded again on the next open.
                        interestlist.clear();
                        for (int i = 0; i < GSML.getObj().size(); i++) {
                            if (GUXQ != null && GUXQ.getObj().size() > 0) {
                                // Scans the saved interests for a matching mainid. A match adds
                                // the type as selected; reaching the last saved interest without a
                                // match adds it unselected. With saved mainids ["3", "5"], main id
                                // "5" matches at j = 1, while main id "7" reaches j = 1 unmatched
                                // and is added unselected.
                                for (int j = 0; j < GUXQ.getObj().size(); j++) {
                                    if (GUXQ.getObj().get(j).getMainid().equals(GSML.getObj().get(i).getId())) {
                                        interestlist.add(new ShopType(GSML.getObj().get(i).getId(), GSML.getObj().get(i).getName(), true));
                                        break;
                                    } else if (j == GUXQ.getObj().size() - 1) {
                                        interestlist.add(new ShopType(GSML.getObj().get(i).getId(), GSML.getObj().get(i).getName(), false));
                                        break;
                                    }
                                }
                            } else {
                                interestlist.add(new ShopType(GSML.getObj().get(i).getId(), GSML.getObj().get(i).getName(), false));
                            }
                        }
                        interestAdapter.Updata(interestlist);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getShopTypeMainList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getShopTypeMainList结束了");
            }
        });
    }

    /**
     * Loads the sub-types of one main type for the open dialog. The result is stored on
     * interestlist at the value selectinteres had when the request was made, and is shown only
     * if that type's dialog is still the last one opened.
     */
    private void getShopTypeSubList(String m_id) {
        // Captured before posting because selectinteres may change while the reply is pending. For
        // example, if type 2 is opened and then type 4, type 2's reply is stored on position 2 and
        // the open type-4 dialog is left as it is.
        final int index = selectinteres;
        RequestParams params = new RequestParams("https://app.service.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getShopTypeSubList");
        params.addBodyParameter("m_id", m_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getShopTypeMainList" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    if (code != 200) {
                        AppUtil.myToast(json.getString("message"));
                    } else {
                        GSSL = mGson.fromJson(result, new TypeToken<GetShopTypeSubList>() {
                        }.getType());
                        typelist = new ArrayList<>();
                        for (int i = 0; i < GSSL.getObj().size(); i++) {
                            // Same matching as in the main list, but against each saved interest's
                            // subid, so a sub-type is flagged when it is among the user's saved
                            // choices.
                            if (GUXQ != null && GUXQ.getObj().size() > 0) {
                                for (int j = 0; j < GUXQ.getObj().size(); j++) {
                                    if (GUXQ.getObj().get(j).getSubid().equals(GSSL.getObj().get(i).getId())) {
                                        typelist.add(new Type(GSSL.getObj().get(i).getId(), GSSL.getObj().get(i).getName(), true));
                                        break;
                                    } else if (j == GUXQ.getObj().size() - 1) {
                                        typelist.add(new Type(GSSL.getObj().get(i).getId(), GSSL.getObj().get(i).getName(), false));
                                        break;
                                    }
                                }
                            } else {
                                typelist.add(new Type(GSSL.getObj().get(i).getId(), GSSL.getObj().get(i).getName(), false));
                            }
                        }
                        // Caching the list on the ShopType lets showInterest reuse it next time
                        // instead of requesting again.
                        interestlist.get(index).setTypes(typelist);

                        if (index == selectinteres) {
                            interestTypeAdapter.Updata(typelist);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getShopTypeMainList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getShopTypeMainList结束了");
            }
        });
    }

    /**
     * Posts one added sub-type under its main type. OnTypeClick has already set the flag and the
     * counter, and a failed post only shows the server message, leaving both as they were set.
     */
    private void addUserXQ(String m_id, String id) {
        RequestParams params = new RequestParams("https://app.service.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "addUserXQ");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("s_id", id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getShopTypeMainList" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    if (code != 200) {
                        AppUtil.myToast(json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getShopTypeMainList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getShopTypeMainList结束了");
            }
        });
    }

    /**
     * Same pattern for removing one sub-type; the callers clear the flag and decrement isselect
     * before posting.
     */
    private void deleteUserXQBySubId(String m_id, String id) {
        RequestParams params = new RequestParams("https://app.service.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "deleteUserXQBySubId");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("m_id", m_id);
        params.addBodyParameter("s_id", id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getShopTypeMainList" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    if (code != 200) {
                        AppUtil.myToast(json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getShopTypeMainList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getShopTypeMainList结束了");
            }
        });
    }

    /**
     * Removes all of the user's interests on the server. On success the local lists are emptied,
     * the summary is hidden and getUserXQ runs again, which resets isselect from the server count.
     * onFinished then requests the main list, and getUserXQ's own onFinished requests it once
     * more.
     */
    private void deleteUserXQ() {
        RequestParams params = new RequestParams("https://app.service.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "deleteUserXQ");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserFrom" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    if (code != 200) {
                        AppUtil.myToast(json.getString("message"));
                    } else {
                        // interestlist is emptied at once, so the grid shows nothing until a main
                        // list reply rebuilds it.
                        inInteres.clear();
                        interestlist.clear();
                        interestAdapter.Updata(interestlist);
                        tv_have_chosen.setVisibility(View.GONE);
                        xr_my_interest.setVisibility(View.GONE);
                        getUserXQ();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserFrom" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getUserFrom结束了");
                getShopTypeMainList();
            }
        });
    }

    /**
     * Loads the saved interests into GUXQ, sets isselect to their count and groups them into
     * inInteres by main type name.
     */
    private void getUserXQ() {
        RequestParams params = new RequestParams("https://app.service.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getUserXQ");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserXQ" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    if (code != 200) {
                        AppUtil.myToast(json.getString("message"));
                    } else {
                        GUXQ = mGson.fromJson(result, new TypeToken<GetUserXQ>() {
                        }.getType());
                        isselect = GUXQ.getObj().size();
                        inInteres.clear();
                        // With no saved interests, the adapter is not updated and the summary
                        // views keep their current visibility.
                        if (GUXQ.getObj().size() > 0) {
                            for (int i = 0; i < GUXQ.getObj().size(); i++) {
                                if (inInteres.size() != 0) {
                                    // Adds the sub name to the group whose title equals this row's
                                    // main name, or starts a new group when the last group fails
                                    // to match. Rows (A, x), (B, y), (A, z) give [A: x, z] and [B:
                                    // y].
                                    for (int j = 0; j < inInteres.size(); j++) {
                                        if (GUXQ.getObj().get(i).getMainname().equals(inInteres.get(j).getTitle())) {
                                            inInteres.get(j).getName().add(GUXQ.getObj().get(i).getSubname());
                                            break;
                                        } else if (j == inInteres.size() - 1) {
                                            ArrayList<String> mTypelist = new ArrayList<>();
                                            mTypelist.add(GUXQ.getObj().get(i).getSubname());
                                            inInteres.add(new Interes(GUXQ.getObj().get(i).getMainname(), mTypelist));
                                            break;
                                        }
                                    }
                                } else {
                                    ArrayList<String> mTypelist = new ArrayList<>();
                                    mTypelist.add(GUXQ.getObj().get(i).getSubname());
                                    inInteres.add(new Interes(GUXQ.getObj().get(i).getMainname(), mTypelist));
                                }
                            }
                            detailsAdapter.Updata(inInteres);
                            tv_have_chosen.setVisibility(View.VISIBLE);
                            xr_my_interest.setVisibility(View.VISIBLE);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserXQ" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getUserXQ结束了");
                // Main types load only after this reply, whether it succeeded or not, so their
                // flags can be set against GUXQ.
                getShopTypeMainList();
            }
        });
    }

    /*请求省级列表*/
    private void getProvinceList() {
        // Requests the provinces, fills options1Items from the reply and opens the province
        // picker; a non-200 code shows a message and opens no picker.
        RequestParams params = new RequestParams("https://app.service.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getProvinceList");
        params.addBodyParameter("p_id", "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserInfo" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    if (code != 200) {
                        AppUtil.myToast(json.getString("message"));
                    } else {
                        // PL holds only the latest level's reply. Each picker reads its id from PL
                        // when a row is picked, before the next level's reply replaces it.
                        PL = mGson.fromJson(result, new TypeToken<ProvinceList>() {
                        }.getType());
                        options1Items.clear();
                        for (int i = 0; i < PL.getObj().size(); i++) {
                            options1Items.add(PL.getObj().get(i).getName());
                        }
                        showPickerView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserInfo" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getUserInfo结束了");
            }
        });
    }

    /*请求城市列表*/
    private void getCityList(String p_id) {
        // Requests the cities of the given province and opens the city picker from the reply.
        RequestParams params = new RequestParams("https://app.service.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getCityList");
        params.addBodyParameter("p_id", p_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserInfo" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    if (code != 200) {
                        AppUtil.myToast(json.getString("message"));
                    } else {
                        // Replaces the province reply in PL, so from here on PL positions are city
                        // positions.
                        PL = mGson.fromJson(result, new TypeToken<ProvinceList>() {
                        }.getType());
                        options2Items.clear();
                        for (int i = 0; i < PL.getObj().size(); i++) {
                            options2Items.add(PL.getObj().get(i).getName());
                        }
                        showPickerView1();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserInfo" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getUserInfo结束了");
            }
        });
    }

    /*请求地区列表*/
    private void getAreaList(String c_id) {
        // Requests the areas of the given city and opens the area picker from the reply.
        RequestParams params = new RequestParams("https://app.service.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getAreaList");
        params.addBodyParameter("c_id", c_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getUserInfo" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    if (code != 200) {
                        AppUtil.myToast(json.getString("message"));
                    } else {
                        // Replaces the city reply in PL; the area picker reads its id from this
                        // reply.
                        PL = mGson.fromJson(result, new TypeToken<ProvinceList>() {
                        }.getType());
                        options3Items.clear();
                        for (int i = 0; i < PL.getObj().size(); i++) {
                            options3Items.add(PL.getObj().get(i).getName());
                        }
                        showPickerView2();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getUserInfo" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getUserInfo结束了");
            }
        });
    }

    /**
     * Builds a new dialog for the main type at position interes and shows its cached sub-types or
     * requests them. On confirm it updates that type's entry in inInteres from the sub-types
     * selected at that moment.
     */
    private void showInterest(int interes) {
        // Created once per dialog and captured by the confirm listener, which clears and refills
        // it on each press.
        final ArrayList<String> namelist = new ArrayList<>();
        View mView = LayoutInflater.from(mActivity).inflate(R.layout.interest_dialog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(mView).create();
        TextView tv_cancel_interes = mView.findViewById(R.id.tv_cancel_interest);
        TextView tv_interest_type_name = mView.findViewById(R.id.tv_interest_type_name);
        TextView tv_affirm_interest = mView.findViewById(R.id.tv_affirm_interest);
        XRecyclerView xr_type_interest = mView.findViewById(R.id.xr_type_interest);

        tv_interest_type_name.setText(interestlist.get(interes).getName());

        // Built on an empty list until the Updata below or the request's reply fills it.
        interestTypeAdapter = new InterestTypeAdapter(mActivity, new ArrayList<Type>(), this);
        xr_type_interest.setLayoutManager(new GridLayoutManager(mActivity, 3));
        xr_type_interest.addItemDecoration(new SpaceItemDecoration(0, AppUtil.dp2px(5), AppUtil.dp2px(5), AppUtil.dp2px(10)));
        xr_type_interest.setAdapter(interestTypeAdapter);
        xr_type_interest.setLoadingMoreProgressStyle(2);
        xr_type_interest.setLimitNumberToCallLoadMore(1);
        xr_type_interest.setPullRefreshEnabled(false);
        xr_type_interest.setLoadingMoreEnabled(false);
        xr_type_interest.setNestedScrollingEnabled(false);

        // A null sub-type list means this type has not been loaded yet, or its earlier reply
        // failed, so a request is made; otherwise the cached list fills the adapter at once.
        if (interestlist.get(interes).getTypes() == null) {
            getShopTypeSubList(interestlist.get(interes).getId());
        } else {
            interestTypeAdapter.Updata(interestlist.get(interes).getTypes());
        }

        // Taps outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        tv_cancel_interes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel keeps the sub-type changes already posted from this dialog; it only skips
                // updating this type's names in the summary.
                dialog.dismiss();
            }
        });
        tv_affirm_interest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the sub-types are not loaded, for example when their request is still
                // pending, there is nothing to record, so confirm just closes the dialog.
                if (interestlist.get(selectinteres).getTypes() == null) {
                    dialog.dismiss();
                    return;
                }
                // Collects the names of the currently selected sub-types of this main type.
                namelist.clear();
                for (int i = 0; i < interestlist.get(selectinteres).getTypes().size(); i++) {
                    if (interestlist.get(selectinteres).getTypes().get(i).getIsselect()) {
                        namelist.add(interestlist.get(selectinteres).getTypes().get(i).getName());
                        LOG.E(interestlist.get(selectinteres).getTypes().get(i).getName());
                    }
                }
                // With an empty summary, a group is added only if at least one sub-type is
                // selected; the loop stops at the first selected one, so the group is added once.
                if (inInteres.size() == 0) {
                    for (int i1 = 0; i1 < interestlist.get(selectinteres).getTypes().size(); i1++) {
                        if (interestlist.get(selectinteres).getTypes().get(i1).getIsselect()) {
                            inInteres.add(new Interes(interestlist.get(selectinteres).getName(), namelist));
                            break;
                        }
                    }
                } else {
                    // An existing group with this title gets the new names. Reaching the last
                    // group without a match adds a new one, unless nothing is selected. With
                    // groups [A, B] and two picks confirmed for C, i = 1 is the last group and C
                    // is appended.
                    for (int i = 0; i < inInteres.size(); i++) {
                        if (inInteres.get(i).getTitle().equals(interestlist.get(selectinteres).getName())) {
                            inInteres.get(i).setName(namelist);
                            break;
                        } else if (i == inInteres.size() - 1) {
                            if (namelist.size() != 0) {
                                inInteres.add(new Interes(interestlist.get(selectinteres).getName(), namelist));
                            }
                            break;
                        }
                    }
                }
                // The summary views are shown only while at least one group exists.
                if (inInteres.size() > 0) {
                    xr_my_interest.setVisibility(View.VISIBLE);
                    tv_have_chosen.setVisibility(View.VISIBLE);
                } else {
                    xr_my_interest.setVisibility(View.GONE);
                    tv_have_chosen.setVisibility(View.GONE);
                }
                detailsAdapter.Updata(inInteres);

                dialog.dismiss();
            }
        });

        dialog.show();
        // The window attributes are applied after show(); bottom gravity, full width and
        // wrap-content height place the dialog along the bottom edge of the screen.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * selectinteres is set before showInterest, so the sub-list request captures this position and
     * the dialog's buttons act on this type.
     */
    @Override
    public void OnClickItem(int interes) {
        selectinteres = interes;
        showInterest(interes);
        detailsAdapter.Updata(inInteres);
    }

    /**
     * Toggles the sub-type at position type of the open main type, posts the change and works out
     * the main type's flag again. It reads the sub-type list of selectinteres, which is null until
     * that list has loaded.
     */
    @Override
    public void OnTypeClick(int type) {
        // At exactly 10, a selected sub-type can still be removed, but an add only shows the limit
        // toast. Above 10, which the server count can set, any tap only shows the toast. With
        // isselect at 10, a removal brings it to 9 and the next add is allowed again.
        if (isselect <= 10) {
            if (interestlist.get(selectinteres).getTypes().get(type).getIsselect()) {
                interestlist.get(selectinteres).getTypes().get(type).setIsselect(false);
                isselect--;
                deleteUserXQBySubId(interestlist.get(selectinteres).getId(), interestlist.get(selectinteres).getTypes().get(type).getId());
            } else {
                if (isselect < 10) {
                    interestlist.get(selectinteres).getTypes().get(type).setIsselect(true);
                    isselect++;
                    addUserXQ(interestlist.get(selectinteres).getId(), interestlist.get(selectinteres).getTypes().get(type).getId());
                } else {
                    AppUtil.myToast("最多只能选10个");
                }
            }
            // The main type stays selected if any of its sub-types is selected. If the loop
            // reaches the last one without finding a selection, the main type is cleared and its
            // group is removed from inInteres. With sub-types [off, on], i = 1 sets the flag; with
            // [off, off], i = 1 clears it; an empty list leaves the flag as it was.
            for (int i = 0; i < interestlist.get(selectinteres).getTypes().size(); i++) {
                if (interestlist.get(selectinteres).getTypes().get(i).getIsselect()) {
                    interestlist.get(selectinteres).setIsselect(true);
                    break;
                }
                if (i == interestlist.get(selectinteres).getTypes().size() - 1) {
                    interestlist.get(selectinteres).setIsselect(false);
                    for (int i1 = 0; i1 < inInteres.size(); i1++) {
                        if (inInteres.get(i1).getTitle().equals(interestlist.get(selectinteres).getName())) {
                            inInteres.remove(i1);
                            break;
                        }
                    }
                }
            }
            // All three lists are refreshed, so the grid flag, the dialog's checks and the summary
            // agree.
            interestAdapter.Updata(interestlist);
            interestTypeAdapter.Updata(interestlist.get(selectinteres).getTypes());
            detailsAdapter.Updata(inInteres);
        } else {
            AppUtil.myToast("最多只能选10个");
        }

    }

    /**
     * Unselects the sub-type at position item of the open main type without checking the limit,
     * posts the removal and works out the main type's flag again, as OnTypeClick does.
     */
    @Override
    public void delitemClick(int item) {
        interestlist.get(selectinteres).getTypes().get(item).setIsselect(false);
        isselect--;
        deleteUserXQBySubId(interestlist.get(selectinteres).getId(), interestlist.get(selectinteres).getTypes().get(item).getId());
        for (int i = 0; i < interestlist.get(selectinteres).getTypes().size(); i++) {
            if (interestlist.get(selectinteres).getTypes().get(i).getIsselect()) {
                interestlist.get(selectinteres).setIsselect(true);
                break;
            } else if (i == interestlist.get(selectinteres).getTypes().size() - 1) {
                interestlist.get(selectinteres).setIsselect(false);
                for (int i1 = 0; i1 < inInteres.size(); i1++) {
                    if (inInteres.get(i1).getTitle().equals(interestlist.get(selectinteres).getName())) {
                        inInteres.remove(i1);
                        break;
                    }
                }
            }
        }
        interestAdapter.Updata(interestlist);
        interestTypeAdapter.Updata(interestlist.get(selectinteres).getTypes());
        detailsAdapter.Updata(inInteres);
    }

    /**
     * A one-column picker over province names. A pick records the name and id and requests that
     * province's cities; the city picker opens from that reply.
     */
    private void showPickerView() {// 弹出选择器

        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                LOG.E("options1" + options1);
                province = options1Items.get(options1);
                // options1 can index PL here because options1Items and PL were both filled from
                // the same province reply.
                p_id = PL.getObj().get(options1).getId();
                getCityList(p_id);
                LOG.E("pid" + p_id);
            }
        })

                .setTitleText("请选择省")//标题
                .setDividerColor(Color.BLACK)//设置分割线的颜色
                .setTextColorCenter(Color.BLACK)//设置选中项的颜色
                .setContentTextSize(20)

                .build();


        pvOptions.setPicker(options1Items);//一级选择器

        pvOptions.show();
    }

    /**
     * City picker; a pick records the city and requests its areas. If this picker is dismissed,
     * p_id keeps the newly picked province while nothing is saved and the label is unchanged.
     */
    private void showPickerView1() {// 弹出选择器

        OptionsPickerView pvOptions1 = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                LOG.E("options1" + options1);
                city = options2Items.get(options1);
                // PL now holds the city reply, so options1 here is a city position.
                c_id = PL.getObj().get(options1).getId();
                LOG.E("pid" + p_id);
                getAreaList(c_id);
            }
        })
                .setTitleText("请选择市")//标题
                .setDividerColor(Color.BLACK)//设置分割线的颜色
                .setTextColorCenter(Color.BLACK)//设置选中项的颜色
                .setContentTextSize(20)
                .build();

        pvOptions1.setPicker(options2Items);//2级选择器
        pvOptions1.show();
    }

    /**
     * Area picker; this pick completes the region, sets the label from the three names and saves
     * all three ids.
     */
    private void showPickerView2() {// 弹出选择器

        OptionsPickerView pvOptions2 = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                LOG.E("options1" + options1);
                arce = options3Items.get(options1);
                a_id = PL.getObj().get(options1).getId();
                tv_adv_address.setText(province + city + arce);
                // Only this step posts the region. The label is set before the reply arrives, so
                // it shows the new region even if the save fails.
                addUserFrom(p_id, c_id, a_id);

            }
        })
                .setTitleText("请选择区")//标题
                .setDividerColor(Color.BLACK)//设置分割线的颜色
                .setTextColorCenter(Color.BLACK)//设置选中项的颜色
                .setContentTextSize(20)
                .build();
        pvOptions2.setPicker(options3Items);//3级选择器
        pvOptions2.show();
    }
}
