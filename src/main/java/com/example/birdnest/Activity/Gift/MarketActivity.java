/*
 * Finds the audience for a targeted gift drop by region and by interest. The server returns the
 * matching users, and this screen keeps their count and their phone numbers joined by commas.
 * onCreate loads the interest main categories and runs a first audience query with no filters set.
 * Tapping a category opens a bottom dialog of its subcategories; the list is fetched once and
 * stored on that category. Closing the dialog rebuilds the selected-interest summary and queries
 * again. The region is picked in three steps (province, city, area), each step fetching its list
 * before showing a picker, and the last step queries again. Optionally the user binds a reward
 * through MyRewardListActivity. The next button needs a non-zero count and passes the whole filter
 * on to SelectGiveGiftActivity.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.example.birdnest.Modle.LoseUserModle;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @Overview 精准投放：选地区和兴趣筛出投放人群（人数和手机号），可绑定一条寻人悬赏，
 * 然后在 SelectGiveGiftActivity 里选传单（ismarket）。付款成功后 PayActivity 关掉本页。
 **/
@ContentView(R.layout.activity_market)
public class MarketActivity extends Activity implements View.OnClickListener, InterestAdapter.MyClickListener, InterestTypeAdapter.MyClickListener {
    /**
     * PayActivity finishes this screen through it after a market order is paid.
     */
    public static Activity mActivity;
    /**
     * Request code for the reward picker. onActivityResult accepts a result only when it carries
     * this code.
     */
    private static final int BING = 999;
    @ViewInject(R.id.iv_market_back)
    private ImageView iv_market_back;//返回
    @ViewInject(R.id.rl_market_address)
    private RelativeLayout rl_market_address;//地区
    @ViewInject(R.id.tv_market_address)
    private TextView tv_market_address;
    @ViewInject(R.id.xr_market_interest)
    private XRecyclerView xr_market_interest;//兴趣大类
    @ViewInject(R.id.xr_market_my_interest)
    private XRecyclerView xr_market_my_interest;//已选兴趣
    @ViewInject(R.id.rl_market_bing)
    private RelativeLayout rl_market_bing;//绑定悬赏
    @ViewInject(R.id.tv_market_bing)
    private TextView tv_market_bing;
    @ViewInject(R.id.tv_market_number)
    private TextView tv_market_number;//筛选人数
    @ViewInject(R.id.button_market_next)
    private Button button_market_next;//下一步
    private Gson mGson;
    private AlertDialog dialog;
    private InterestAdapter interestAdapter;
    private InterestTypeAdapter interestTypeAdapter;
    private DetailsAdapter detailsAdapter;
    /**
     * Main categories. Each ShopType keeps its fetched subcategory list, and the selection flags
     * live on those Type objects. That makes this list the single source for both the s_id in
     * getMarketUserList and the summary built by upInteres.
     */
    private ArrayList<ShopType> interestlist = new ArrayList<>();
    /**
     * Summary rows (category name plus checked subcategory names), rebuilt by upInteres, shown by
     * detailsAdapter and sent on as "list".
     */
    private ArrayList<Interes> inInteres = new ArrayList<>();
    /**
     * Index of the category whose dialog is open. OnTypeClick and delitemClick find their Type
     * objects through it.
     */
    private int selectinteres = 0;
    /**
     * Last region response. It is replaced at every level, and the next level is requested only
     * after a pick, so the picker callback always reads the ids of the level it shows.
     */
    private ProvinceList PL;
    /**
     * Names parallel to PL.getObj(), so one picker index gives both the name and the id.
     */
    private ArrayList<String> options = new ArrayList<>();
    /**
     * The region ids start empty and are sent as they are, so the first query from onCreate
     * carries no region.
     */
    private String p_id = "";
    private String c_id = "";
    private String a_id = "";
    private String province = "";
    private String city = "";
    private String area = "";
    /**
     * Empty until a reward is chosen, and passed on unchanged either way.
     */
    private String bingid = "";
    private String phone = "";//筛出的手机号，逗号分隔
    /**
     * Guards the next button. It stays 0 until a query succeeds.
     */
    private int number = 0;//筛出的人数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Stored in the static field so PayActivity can close this screen later.
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        initview();
        // Both requests start together. interestlist is still empty at this point, so the audience
        // query goes out with an empty s_id.
        getShopTypeMainList();
        getMarketUserList();
    }

    private void initview() {
        iv_market_back.setOnClickListener(this);
        rl_market_address.setOnClickListener(this);
        rl_market_bing.setOnClickListener(this);
        button_market_next.setOnClickListener(this);

        interestAdapter = new InterestAdapter(mActivity, interestlist, this);
        xr_market_interest.setLayoutManager(new GridLayoutManager(mActivity, 3));
        xr_market_interest.addItemDecoration(new SpaceItemDecoration(0, AppUtil.dp2px(10), 0, AppUtil.dp2px(10)));
        xr_market_interest.setAdapter(interestAdapter);
        xr_market_interest.setPullRefreshEnabled(false);
        xr_market_interest.setLoadingMoreEnabled(false);
        xr_market_interest.setNestedScrollingEnabled(false);

        detailsAdapter = new DetailsAdapter(mActivity, inInteres);
        xr_market_my_interest.setLayoutManager(new LinearLayoutManager(mActivity));
        xr_market_my_interest.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(5)));
        xr_market_my_interest.setAdapter(detailsAdapter);
        xr_market_my_interest.setPullRefreshEnabled(false);
        xr_market_my_interest.setLoadingMoreEnabled(false);
        xr_market_my_interest.setNestedScrollingEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_market_back:
                finish();
                break;
            case R.id.rl_market_address:
                // Every tap restarts the chain at the province level, with an empty p_id.
                getRegionList("getProvinceList", "p_id", "", 1);
                break;
            case R.id.rl_market_bing:
                startActivityForResult(new Intent(mActivity, MyRewardListActivity.class), BING);
                break;
            case R.id.button_market_next:
                // A successful query that found nobody also leaves number at 0, so this branch
                // blocks both cases.
                if (number == 0) {
                    AppUtil.myToast("筛选后没有可投放的人");
                } else {
                    // SelectGiveGiftActivity forwards all of these, "list" included, to the gift
                    // screen and on to MarketGiveActivity.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", inInteres);
                    startActivity(new Intent(mActivity, SelectGiveGiftActivity.class)
                            .putExtras(bundle)
                            .putExtra("ismarket", true)
                            .putExtra("city", province)
                            .putExtra("arae", city + area)
                            .putExtra("bingid", bingid)
                            .putExtra("phone", phone)
                            .putExtra("number", number));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled reward picker leaves the earlier binding in place.
        if (resultCode == RESULT_OK && requestCode == BING) {
            LoseUserModle.ObjBean bing_bean = (LoseUserModle.ObjBean) data.getExtras().getSerializable("data");
            bingid = bing_bean.getOffer_reward_id();
            tv_market_bing.setText(bing_bean.getOffer_reward_name());
        }
    }

    /**
     * @Overview 按地区和兴趣小类筛出投放人群
     */
    private void getMarketUserList() {
        // Joins the ids of checked subcategories across all categories with commas, for example
        // checked ids 3 and 7 give "3,7". A category whose subcategories were never fetched adds
        // nothing.
        String s_id = "";
        for (ShopType shopType : interestlist) {
            if (shopType.getTypes() != null) {
                for (Type type : shopType.getTypes()) {
                    if (type.getIsselect()) {
                        s_id += (s_id.equals("") ? "" : ",") + type.getId();
                    }
                }
            }
        }
        RequestParams params = new RequestParams("https://www.birdnest.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getMarketUserList");
        // The user id is read from SharedPreferences key "id" and is empty when it is absent.
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("p_id", p_id);
        params.addBodyParameter("c_id", c_id);
        params.addBodyParameter("a_id", a_id);
        params.addBodyParameter("s_id", s_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getMarketUserList" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    // On a non-200 code the previous phone and number stay as they were.
                    if (json.getInt("code") != 200) {
                        AppUtil.myToast(json.getString("message"));
                    } else {
                        JSONArray obj = json.getJSONArray("obj");
                        // Reset before rebuilding, so repeated queries do not keep appending
                        // numbers.
                        phone = "";
                        for (int i = 0; i < obj.length(); i++) {
                            // Two users with phones p1 and p2 give "p1,p2", and number then
                            // becomes 2.
                            phone += (i == 0 ? "" : ",") + obj.getJSONObject(i).getString("phone");
                        }
                        number = obj.length();
                        tv_market_number.setText("筛选后共计" + number + "人");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getMarketUserList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getMarketUserList结束了");
            }
        });
    }

    /*兴趣大类*/
    private void getShopTypeMainList() {
        RequestParams params = new RequestParams("https://www.birdnest.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getShopTypeMainList");
        params.addBodyParameter("m_id", "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getShopTypeMainList" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("code") != 200) {
                        AppUtil.myToast(json.getString("message"));
                    } else {
                        GetShopTypeMainList GSML = mGson.fromJson(result, new TypeToken<GetShopTypeMainList>() {
                        }.getType());
                        // Cleared before refilling so a second response cannot duplicate
                        // categories. Subcategories are fetched later, when showInterest finds
                        // none stored.
                        interestlist.clear();
                        for (GetShopTypeMainList.ObjBean bean : GSML.getObj()) {
                            interestlist.add(new ShopType(bean.getId(), bean.getName(), false));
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

    /*兴趣小类，取过一次后缓存在大类上*/
    private void getShopTypeSubList(String m_id) {
        // The index is captured when the request starts, because the user may open another
        // category before the response arrives.
        final int index = selectinteres;
        RequestParams params = new RequestParams("https://www.birdnest.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getShopTypeSubList");
        params.addBodyParameter("m_id", m_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getShopTypeSubList" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("code") != 200) {
                        AppUtil.myToast(json.getString("message"));
                    } else {
                        GetShopTypeSubList GSSL = mGson.fromJson(result, new TypeToken<GetShopTypeSubList>() {
                        }.getType());
                        List<Type> typelist = new ArrayList<>();
                        for (GetShopTypeSubList.ObjBean bean : GSSL.getObj()) {
                            typelist.add(new Type(bean.getId(), bean.getName(), false));
                        }
                        // Stored on the category that was asked for, so reopening it later needs
                        // no new request.
                        interestlist.get(index).setTypes(typelist);
                        // The open dialog is refreshed only if it still shows that category.
                        // Otherwise the data is just kept for later.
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
                LOG.E("getShopTypeSubList" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getShopTypeSubList结束了");
            }
        });
    }

    /**
     * 底部弹出某个大类的小类。勾选即时生效，关闭对话框时重算已选兴趣和投放人群。
     */
    private void showInterest(int interes) {
        // A new view, dialog and adapter are built on every open, replacing the fields that the
        // callbacks use.
        View mView = LayoutInflater.from(mActivity).inflate(R.layout.interest_dialog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(mView).create();
        TextView tv_cancel_interes = mView.findViewById(R.id.tv_cancel_interest);
        TextView tv_interest_type_name = mView.findViewById(R.id.tv_interest_type_name);
        TextView tv_affirm_interest = mView.findViewById(R.id.tv_affirm_interest);
        XRecyclerView xr_type_interest = mView.findViewById(R.id.xr_type_interest);
        tv_interest_type_name.setText(interestlist.get(interes).getName());

        List<Type> types = interestlist.get(interes).getTypes();
        // Shows the stored subcategories, or an empty list until getShopTypeSubList fills this
        // adapter.
        interestTypeAdapter = new InterestTypeAdapter(mActivity, types == null ? new ArrayList<>() : types, this);
        xr_type_interest.setLayoutManager(new GridLayoutManager(mActivity, 3));
        xr_type_interest.addItemDecoration(new SpaceItemDecoration(0, AppUtil.dp2px(5), AppUtil.dp2px(5), AppUtil.dp2px(10)));
        xr_type_interest.setAdapter(interestTypeAdapter);
        xr_type_interest.setPullRefreshEnabled(false);
        xr_type_interest.setLoadingMoreEnabled(false);
        xr_type_interest.setNestedScrollingEnabled(false);
        // Fetches only when nothing is stored for this category yet.
        if (types == null) {
            getShopTypeSubList(interestlist.get(interes).getId());
        }

        // With outside touches ignored, the dialog closes only through the two buttons or the back
        // key, and every one of these runs the dismiss listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        tv_cancel_interes.setOnClickListener(view -> dialog.dismiss());
        // Cancel and confirm both just dismiss. Checks made through OnTypeClick are already
        // written on the Type objects, so cancel does not undo them.
        tv_affirm_interest.setOnClickListener(view -> dialog.dismiss());
        // Any dismissal rebuilds the summary and queries again, even when nothing changed.
        dialog.setOnDismissListener(d -> upInteres());
        dialog.show();
        // Docks the window at the bottom at full width. This is set on the window after show().
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * 由勾选的小类重建已选兴趣（大类名 + 小类名），再重新筛选人群。
     */
    private void upInteres() {
        // Rebuilds the summary from scratch. If "Sports" has "Run" and "Swim" checked, it becomes
        // Interes("Sports", [Run, Swim]) and the category is flagged selected. A category with
        // nothing checked is flagged unselected and left out.
        inInteres.clear();
        for (ShopType shopType : interestlist) {
            ArrayList<String> namelist = new ArrayList<>();
            if (shopType.getTypes() != null) {
                for (Type type : shopType.getTypes()) {
                    if (type.getIsselect()) {
                        namelist.add(type.getName());
                    }
                }
            }
            shopType.setIsselect(namelist.size() > 0);
            if (namelist.size() > 0) {
                inInteres.add(new Interes(shopType.getName(), namelist));
            }
        }
        interestAdapter.Updata(interestlist);
        detailsAdapter.Updata(inInteres);
        getMarketUserList();
    }

    @Override
    public void OnClickItem(int position) {
        // Recorded before showing, because the subcategory click callbacks look up their Type
        // objects through selectinteres.
        selectinteres = position;
        showInterest(position);
    }

    @Override
    public void OnTypeClick(int position) {
        // Flips the flag in place on the stored Type. No query runs until the dialog closes.
        Type type = interestlist.get(selectinteres).getTypes().get(position);
        type.setIsselect(!type.getIsselect());
        interestTypeAdapter.Updata(interestlist.get(selectinteres).getTypes());
    }

    @Override
    public void delitemClick(int position) {
        // Always clears the flag, unlike OnTypeClick, which toggles it.
        interestlist.get(selectinteres).getTypes().get(position).setIsselect(false);
        interestTypeAdapter.Updata(interestlist.get(selectinteres).getTypes());
    }

    /**
     * @param level 1 省（getProvinceList），2 市（getCityList），3 区（getAreaList）
     */
    private void getRegionList(String actionname, String key, String id, int level) {
        RequestParams params = new RequestParams("https://www.birdnest.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", actionname);
        params.addBodyParameter(key, id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E(actionname + result);
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("code") != 200) {
                        AppUtil.myToast(json.getString("message"));
                    } else {
                        // Replaced as a whole, together with options below, so both describe only
                        // this level.
                        PL = mGson.fromJson(result, new TypeToken<ProvinceList>() {
                        }.getType());
                        options.clear();
                        for (int i = 0; i < PL.getObj().size(); i++) {
                            options.add(PL.getObj().get(i).getName());
                        }
                        // The picker for a level appears only after its list arrives. A failed
                        // request shows no picker.
                        showPickerView(level);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E(actionname + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E(actionname + "结束了");
            }
        });
    }

    /**
     * 省、市、区依次选：PL 此时正是这一级的列表，选中后再取下一级；选完区后重新筛选人群。
     */
    private void showPickerView(int level) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes both options and PL.getObj(), which hold the same order.
                String name = options.get(options1);
                String id = PL.getObj().get(options1).getId();
                // Province leads to the city request, and city leads to the area request. Only the
                // area pick updates the label and queries again. Leaving the chain early keeps the
                // ids picked so far without querying.
                if (level == 1) {
                    province = name;
                    p_id = id;
                    getRegionList("getCityList", "p_id", p_id, 2);
                } else if (level == 2) {
                    city = name;
                    c_id = id;
                    getRegionList("getAreaList", "c_id", c_id, 3);
                } else {
                    area = name;
                    a_id = id;
                    tv_market_address.setText(province + city + area);
                    getMarketUserList();
                }
            }
        })
                .setTitleText(level == 1 ? "请选择省" : level == 2 ? "请选择市" : "请选择区")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        pvOptions.setPicker(options);
        pvOptions.show();
    }
}
