/*
 * Lets the user set up a gift drop to a filtered group of recipients and submit it as an order.
 * onCreate reads the gift, the interest list, the region, the phone and the maximum recipient
 * count from the launching Intent, and inityivew fills the views from them. A TextWatcher on the
 * count field keeps gift_count and the total price in step with the input, capped at number, while
 * the SMS switch sets send_sms. The next button checks the count and the name, then giftSend posts
 * the order and, on a 200 reply, opens PayActivity with the returned order values.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.example.birdnest.Activity.Wallet.PayActivity;
import com.example.birdnest.Adapter.DetailsAdapter;
import com.example.birdnest.Modle.GiftSend;
import com.example.birdnest.Modle.IndexGiftListByUser;
import com.example.birdnest.R;
import com.example.birdnest.Session.Interes;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.example.birdnest.Utils.SpaceItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.picasso.Picasso;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @Overview 鸟巢广场-礼物投放
 **/
@ContentView(R.layout.market_give_activity)
public class MarketGiveActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.ll_market_give_check_market)
    private LinearLayout ll_market_give_check_market;//查看大盘
    @ViewInject(R.id.rl_market_give_is_details)
    private RelativeLayout rl_market_give_is_details;//是否展开详情
    @ViewInject(R.id.iv_market_give_gift_back)
    private ImageView iv_market_give_gift_back;//返回
    @ViewInject(R.id.iv_market_give_gift_img)
    private ImageView iv_market_give_gift_img;//礼物图片
    @ViewInject(R.id.tv_market_give_gift_name)
    private TextView tv_market_give_gift_name;//礼物名字
    @ViewInject(R.id.tv_market_give_gift_price)
    private TextView tv_market_give_gift_price;//礼物金额
    @ViewInject(R.id.tv_market_give_phone_number)
    private TextView tv_market_give_phone_number;//多少人
    @ViewInject(R.id.iv_market_give_arrow)
    private ImageView iv_market_give_arrow;//箭头
    @ViewInject(R.id.switch_market_give_msg)
    private Switch switch_market_give_msg;//短信通知
    @ViewInject(R.id.ed_market_give_my_name)
    private EditText ed_market_give_my_name;//我的姓名
    @ViewInject(R.id.ed_market_give_leave)
    private TextView ed_market_give_leave;//留言
    @ViewInject(R.id.button_market_give_next)
    private Button button_market_give_next;//下一步
    @ViewInject(R.id.xr_market_give_details_interest)
    private XRecyclerView xr_market_give_details_interest;//兴趣包
    @ViewInject(R.id.tv_market_give_details_address)
    private TextView tv_market_give_details_address;//地址
    @ViewInject(R.id.tv_market_give_details_area)
    private TextView tv_market_give_details_area;//区
    @ViewInject(R.id.tv_market_give_price)
    private TextView tv_market_give_price;//价值多少元
    private Bundle bundle;//数据包
    private IndexGiftListByUser.ObjBean bean;//礼物
    /**
     * Set to the current instance in onCreate; because the field is static, a later instance
     * replaces it.
     */
    public static Activity mActivity;//活动
    private ArrayList<Interes> inInteres = new ArrayList<>();//兴趣包
    private DetailsAdapter detailsAdapter;//兴趣包
    private String city = "";//省份
    private String arae = "";//城市
    /**
     * Upper bound for the count field, from the "number" extra (0 if absent); with 0, the
     * TextWatcher rejects any positive entry.
     */
    private int number = 0;//人数
    private String phone = "";//手机号
    /**
     * Sent as the send_sms form field: "1" only while the switch is on and the gift price is at
     * least 1, otherwise "0".
     */
    private String send_sms = "0";//短信通知
    private Gson mGson;
    private GiftSend GS;
    /**
     * Last count the TextWatcher accepted; it is emptied after an over-limit entry and is sent as
     * gift_count by giftSend.
     */
    private String gift_count = "";//赠送数量
    @ViewInject(R.id.ed_market_number)
    private EditText ed_market_number;//赠送数量
    @ViewInject(R.id.tv_market_all)
    private TextView tv_market_all;//全部数量
    private DecimalFormat df;//金额格式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs first so the @ViewInject fields are non-null before inityivew uses them.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        df = new DecimalFormat("0.00");
        // All gift data comes from the Intent; inityivew dereferences bean without a check, so the
        // "data" extra is required.
        bundle = mActivity.getIntent().getExtras();
        inInteres = (ArrayList<Interes>) bundle.getSerializable("list");
        bean = (IndexGiftListByUser.ObjBean) bundle.getSerializable("data");
        city = mActivity.getIntent().getStringExtra("city");
        arae = mActivity.getIntent().getStringExtra("arae");
        phone = mActivity.getIntent().getStringExtra("phone");
        number = mActivity.getIntent().getIntExtra("number", 0);
        // Runs last because it reads bean, number and inInteres, which are set above.
        inityivew();
    }


    /**
     * @Overview 初始化控件
     */
    private void inityivew() {
        iv_market_give_gift_back.setOnClickListener(this);
        ll_market_give_check_market.setOnClickListener(this);
        button_market_give_next.setOnClickListener(this);
        tv_market_all.setOnClickListener(this);
        // Picks the thumbnail by gift type: type "1" shows the first of its comma-separated paths,
        // "2" shows its first-frame picture or the video icon when that is empty, "3" and "6" show
        // fixed icons; any other type leaves the image unset.
        switch (bean.getGift_typeid()) {
            case "1":
                if (bean.getGift_filepath().contains(",")) {
                    String[] strings = bean.getGift_filepath().split(",");
                    Picasso.get().load(strings[0]).fit().into(iv_market_give_gift_img);
                } else {
                    Picasso.get().load(bean.getGift_filepath()).fit().into(iv_market_give_gift_img);
                }
                break;
            case "2":
                if (bean.getGift_firstpic().equals("")) {
                    Picasso.get().load(R.mipmap.vedio_gift_icon).fit().into(iv_market_give_gift_img);
                } else {
                    Picasso.get().load(bean.getGift_firstpic()).fit().into(iv_market_give_gift_img);
                }

                break;
            case "3":
                Picasso.get().load(R.mipmap.text_gifi_icon).fit().into(iv_market_give_gift_img);
                break;
            case "6":
                Picasso.get().load(R.mipmap.audio_gift_icon).fit().into(iv_market_give_gift_img);
                break;
        }
        tv_market_give_gift_name.setText(bean.getGift_name());
        tv_market_give_gift_price.setText(bean.getGift_money() + "元");
        tv_market_give_phone_number.setText("[投放传单]筛选后共计" + number + "人");
        ed_market_number.setHint("请输入需要投放的人数，最多" + number + "人");
        detailsAdapter = new DetailsAdapter(mActivity, inInteres);
        xr_market_give_details_interest.setLayoutManager(new LinearLayoutManager(mActivity));
        ((SimpleItemAnimator) xr_market_give_details_interest.getItemAnimator()).setSupportsChangeAnimations(false);
        xr_market_give_details_interest.addItemDecoration(new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(5)));
        xr_market_give_details_interest.setAdapter(detailsAdapter);
        xr_market_give_details_interest.setLoadingMoreProgressStyle(2);
        xr_market_give_details_interest.setLimitNumberToCallLoadMore(1);
        // The interest list is fixed, so pull-to-refresh, load-more and nested scrolling are all
        // turned off.
        xr_market_give_details_interest.setPullRefreshEnabled(false);
        xr_market_give_details_interest.setLoadingMoreEnabled(false);
        xr_market_give_details_interest.setNestedScrollingEnabled(false);
        // The switch stays on only for gifts priced at 1 or more; e.g. a price of "0.5" makes the
        // listener uncheck it at once and keep send_sms at "0".
        switch_market_give_msg.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (Double.parseDouble(bean.getGift_money()) >= 1) {
                    send_sms = "1";
                } else {
                    switch_market_give_msg.setChecked(false);
                    send_sms = "0";
                }
            } else {
                switch_market_give_msg.setChecked(false);
                send_sms = "0";
            }
        });
        ed_market_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    // Compares as BigInteger so that a long digit string is checked without int
                    // overflow; e.g. with number 30 and input "45" it clears the field, shows a
                    // toast and empties gift_count, and that clearing re-enters this watcher and
                    // shows "-元".
                    if (new BigInteger(s.toString()).compareTo(BigInteger.valueOf(number)) > 0) {
                        ed_market_number.setText("");
                        AppUtil.myToast("投递数量不能大于最大数量");
                        gift_count = "";
                    } else {
                        gift_count = s.toString();
                        // The total is unit price times count; e.g. price "2.5" and count "4" show
                        // 10.00元.
                        tv_market_give_price.setText(df.format(Double.parseDouble(bean.getGift_money())
                                * Integer.parseInt(gift_count)) + "元");
                    }

                } else {
                    tv_market_give_price.setText("-元");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_market_give_gift_back:
                finish();
                break;
            case R.id.ll_market_give_check_market:
                // Toggles the details panel; showdetails refreshes its contents just before the
                // panel is shown.
                if (rl_market_give_is_details.getVisibility() == View.VISIBLE) {
                    rl_market_give_is_details.setVisibility(View.GONE);
                } else {
                    showdetails();
                    rl_market_give_is_details.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.button_market_give_next:
                // Checks run in order: count first, then name; the message may be empty.
                if (TextUtils.isEmpty(ed_market_number.getText().toString())) {
                    AppUtil.myToast("请输入需要投放的人数");
                } else {
                    if (ed_market_give_my_name.getText().toString().equals("")) {
                        AppUtil.myToast("请输入您的姓名");
                    } else {
                        LOG.E("投放传单phone" + phone);
                        // offer_reward_id is the "bingid" extra, and gift_count is the last value
                        // the TextWatcher accepted.
                        giftSend(bean.getGift_id(),
                                phone,
                                ed_market_give_leave.getText().toString(),
                                send_sms,
                                bean.getGift_money(),
                                ed_market_give_my_name.getText().toString(),
                                mActivity.getIntent().getStringExtra("bingid"),
                                gift_count);
                    }
                }
                break;
            case R.id.tv_market_all:
                // The setText below fires the TextWatcher, which sets gift_count to number again
                // and writes the same total; e.g. number 20 and price "1" give 20 and 20.00元.
                gift_count = "";
                ed_market_number.setText("" + number);
                tv_market_give_price.setText(df.format(Double.parseDouble(bean.getGift_money()) * number) + "元");
                break;
        }
    }

    /**
     * @param gift_id 礼物ID
     * @param to_userphone 手机号
     * @param message 留言
     * @param send_sms 短信通知
     * @param gift_price 礼物金额
     * @param from_name 我的姓名
     */
    private void giftSend(String gift_id, String to_userphone, String message, String send_sms,
                          String gift_price, String from_name, String offer_reward_id, String gift_count) {
        // Posts the order as form fields; offer_reward_id and gift_count are sent as given, and
        // the sender id is the stored "id" preference, or empty when none is saved.
        RequestParams params = new RequestParams("https://www.gift-service.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "giftSend");
        params.addBodyParameter("from_uerid", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("gift_id", gift_id);
        params.addBodyParameter("to_userphone", to_userphone);
        params.addBodyParameter("message", message);
        params.addBodyParameter("send_sms", send_sms);
        params.addBodyParameter("gift_price", gift_price);
        params.addBodyParameter("from_name", from_name);
        params.addBodyParameter("offer_reward_id", offer_reward_id);
        params.addBodyParameter("gift_count", gift_count);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("giftSend" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any code other than 200 shows the server's message and keeps the user on
                    // this screen.
                    if (jsonObject.getInt("code") != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        // Only the first entry of obj is read; its order id, display price and
                        // order price go to PayActivity with ismark set to true.
                        GS = mGson.fromJson(result, new TypeToken<GiftSend>() {
                        }.getType());
                        startActivity(new Intent(mActivity, PayActivity.class)
                                .putExtra("ismark", true)
                                .putExtra("order_id", GS.getObj().get(0).getOrderid())
                                .putExtra("view_price", GS.getObj().get(0).getView_price())
                                .putExtra("price", GS.getObj().get(0).getOrderprice()));
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or that lacks code, ends here with only a stack
                    // trace and no message to the user.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are logged and the user gets a toast.
                LOG.E("giftSend" + ex.getMessage());
                AppUtil.myToast("网络异常，请稍后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("giftSend结束了");
            }
        });
    }

    /**
     * @Overview 展开图
     */
    private void showdetails() {
        // Fills the region texts and hands the interest list to the adapter again each time the
        // panel opens.
        tv_market_give_details_address.setText(city);
        tv_market_give_details_area.setText(arae);
        detailsAdapter.Updata(inInteres);
    }

    /**
     * @Overview 解决键盘与editview的问题
     * @param ev 触事件
     * @return 事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //按下时调用工具类AppUtil隐藏键盘
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            AppUtil.hideKeyboard(ev, getCurrentFocus(), mActivity);
        }
        // The event is always passed on after the keyboard check, so taps still reach the views
        // under them.
        return super.dispatchTouchEvent(ev);
    }
}
