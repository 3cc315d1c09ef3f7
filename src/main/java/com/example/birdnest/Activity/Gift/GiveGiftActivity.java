/*
 * Lets a user send a chosen gift to one or more phone numbers, optionally tied to a reward post,
 * and then hands off to payment. The gift arrives as a serializable bean in the launching Intent.
 * initview renders it and sets up an editable phone list whose rows are kept in phonelist through
 * the adapter callbacks OnClick, OnDel and Edit. The confirm button validates the sender name and
 * numbers, joins the numbers with commas and calls giftSend. giftSend posts the order and, on code
 * 200, opens PayActivity with the returned order fields. Picking a reward through
 * MyRewardListActivity sets bingid, which is sent as offer_reward_id.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.example.birdnest.Activity.Wallet.PayActivity;
import com.example.birdnest.Adapter.GivePhoneAdapter;
import com.example.birdnest.Modle.GiftSend;
import com.example.birdnest.Modle.IndexGiftListByUser;
import com.example.birdnest.Modle.LoseUserModle;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.BirthdayToAgeUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.example.birdnest.Utils.SpaceItemDecoration;
import com.example.birdnest.Utils.Utils;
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

//赠送礼品
@ContentView(R.layout.give_gift_activity)
public class GiveGiftActivity extends Activity implements View.OnClickListener, GivePhoneAdapter.GivePhoneListen {

    @ViewInject(R.id.iv_give_gift_back)
    private ImageView iv_give_gift_back;

    @ViewInject(R.id.iv_give_gift_img)
    private ImageView iv_give_gift_img;

    @ViewInject(R.id.tv_give_gift_name)
    private TextView tv_give_gift_name;

    @ViewInject(R.id.tv_give_gift_price)
    private TextView tv_give_gift_price;

    @ViewInject(R.id.switch_msg)
    private Switch switch_msg;

    @ViewInject(R.id.ll_explain_function)
    private LinearLayout ll_explain_function;


    @ViewInject(R.id.xr_give_phone)
    private XRecyclerView xr_give_phone;


    @ViewInject(R.id.ed_give_leave)
    private EditText ed_give_leave;


    @ViewInject(R.id.ed_give_my_name)
    private EditText ed_give_my_name;

    @ViewInject(R.id.button_affirm_give)
    private Button button_affirm_give;


    @ViewInject(R.id.rl_bing_reward)
    private RelativeLayout rl_bing_reward;

    @ViewInject(R.id.rl_unbing_reward)
    private RelativeLayout rl_unbing_reward;

    @ViewInject(R.id.tv_cancel_bing)
    private TextView tv_cancel_bing;

    @ViewInject(R.id.iv_bing_is_top)
    private ImageView iv_bing_is_top;

    @ViewInject(R.id.iv_bing_people_head)
    private ImageView iv_bing_people_head;

    @ViewInject(R.id.tv_bing_people_title)
    private TextView tv_bing_people_title;

    @ViewInject(R.id.tv_bing_people_content)
    private TextView tv_bing_people_content;

    @ViewInject(R.id.tv_bing_rewards)
    private TextView tv_bing_rewards;

    @ViewInject(R.id.tv_bing_rewards_state)
    private TextView tv_bing_rewards_state;

    @ViewInject(R.id.ll_bing_is_state)
    private LinearLayout ll_bing_is_state;

    @ViewInject(R.id.ll_bing_money_reward)
    private LinearLayout ll_bing_money_reward;

    /**
     * Set in onCreate, so it holds the most recently created instance of this screen.
     */
    public static Activity mActivity;
    private GivePhoneAdapter givePhoneAdapter;
    private Gson mGson;
    private IndexGiftListByUser.ObjBean bean;
    /**
     * Backs the adapter rows one to one. It starts with a single blank row, and a blank row is
     * appended each time the user asks for another number.
     */
    private List<String> phonelist = new ArrayList<>();
    private AlertDialog dialog;
    /**
     * Sent as send_sms: "1" only while the switch is on for a gift of at least 1, otherwise "0".
     */
    private String send_sms = "0";
    private String phone = "";
    private GiftSend GS;
    private Bundle bundle;
    private LoseUserModle.ObjBean bing_bean;
    /**
     * Empty means no reward is bound. It is filled in onActivityResult, cleared by the cancel
     * control, and posted as offer_reward_id.
     */
    private String bingid = "";
    /**
     * Request code that pairs the MyRewardListActivity launch with its result in onActivityResult.
     */
    private static final int BING = 999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        bundle = mActivity.getIntent().getExtras();
        // The launching Intent must carry extras with a serializable "data" entry, because bean is
        // read without a null check here and is dereferenced at once in initview.
        bean = (IndexGiftListByUser.ObjBean) bundle.getSerializable("data");
        initview();
    }

    private void initview() {
        iv_give_gift_back.setOnClickListener(this);
        button_affirm_give.setOnClickListener(this);
        ll_explain_function.setOnClickListener(this);
        tv_cancel_bing.setOnClickListener(this);
        rl_unbing_reward.setOnClickListener(this);

        // The thumbnail depends on the gift type. For type "1" with gift_filepath "a.jpg,b.jpg",
        // only "a.jpg" is loaded. Types "6" and "3" use fixed icons. Type "2" uses its first
        // picture, or a fixed icon when that is empty. Any other type leaves the image view
        // untouched.
        switch (bean.getGift_typeid()) {
            case "1":
                if (bean.getGift_filepath().contains(",")) {
                    String[] strings = bean.getGift_filepath().split(",");
                    Picasso.get().load(strings[0]).fit().into(iv_give_gift_img);
                } else {
                    Picasso.get().load(bean.getGift_filepath()).fit().into(iv_give_gift_img);
                }
                break;
            case "6":
                Picasso.get().load(R.mipmap.audio_gift_icon).fit().into(iv_give_gift_img);
                break;
            case "2":

                if (bean.getGift_firstpic().equals("")) {
                    Picasso.get().load(R.mipmap.vedio_gift_icon).fit().into(iv_give_gift_img);
                } else {
                    Picasso.get().load(bean.getGift_firstpic()).fit().into(iv_give_gift_img);
                }

                break;
            case "3":
                Picasso.get().load(R.mipmap.text_gifi_icon).fit().into(iv_give_gift_img);
                break;
        }

        tv_give_gift_name.setText(bean.getGift_name());
        tv_give_gift_price.setText(bean.getGift_money() + "元");

        // Seeds one empty row so the list shows an input field before any number has been entered.
        phonelist.add("");
        givePhoneAdapter = new GivePhoneAdapter(mActivity, phonelist, this);
        xr_give_phone.setLayoutManager(new LinearLayoutManager(mActivity));
        SimpleItemAnimator animator = (SimpleItemAnimator) xr_give_phone.getItemAnimator();
        SpaceItemDecoration decoration = new SpaceItemDecoration(0, 0, 0, AppUtil.dp2px(10));
        xr_give_phone.addItemDecoration(decoration);
        // Turns off change animations on the item animator, so the list does not cross-fade rows
        // whenever the adapter refreshes them.
        animator.setSupportsChangeAnimations(false);
        xr_give_phone.setAdapter(givePhoneAdapter);
        xr_give_phone.setLoadingMoreProgressStyle(2);
        xr_give_phone.setLimitNumberToCallLoadMore(1);
        xr_give_phone.setLoadingMoreEnabled(false);
        xr_give_phone.setPullRefreshEnabled(false);
        xr_give_phone.setNestedScrollingEnabled(false);

        switch_msg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //开关开：1
                //开关关：0
                if (isChecked && Double.parseDouble(bean.getGift_money()) >= 1) {
                    send_sms = "1";
                } else {
                    switch_msg.setChecked(false);
                    send_sms = "0";
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_give_gift_back:
                finish();
                break;
            case R.id.ll_explain_function:
                showrExplain();
                break;
            case R.id.button_affirm_give:
                // The sender name is required before any number is checked.
                if (ed_give_my_name.getText().toString().equals("")) {
                    AppUtil.myToast("请输入您的姓名");
                    break;
                }

                // The list always ends with a blank row for the next number. Drop it from a copy
                // before joining, or the joined string would end with a comma.
                List<String> phonelist = new ArrayList<>(this.phonelist);
                if (!phonelist.isEmpty() && phonelist.get(phonelist.size() - 1).equals("")) {
                    phonelist.remove(phonelist.size() - 1);
                }

                // Reset on every tap so a previous attempt's numbers are not appended again.
                phone = "";
                if (phonelist.size() >= 1) {
                    // A single number is checked with Utils.isPhone before sending. With several
                    // numbers there is no per-number check here; the earlier numbers were checked
                    // one by one as OnClick appended new rows.
                    if (phonelist.size() == 1) {
                        if (Utils.isPhone(phonelist.get(0))) {
                            for (int i = 0; i < phonelist.size(); i++) {
                                if (i < phonelist.size() - 1) {
                                    phone += phonelist.get(i) + ",";
                                } else {
                                    phone += phonelist.get(i);
                                }
                            }
                            giftSend(bean.getGift_id(), phone, ed_give_leave.getText().toString(), send_sms, bean.getGift_money(), ed_give_my_name.getText().toString(), bingid);
                        } else {
                            AppUtil.myToast("请输入正确的手机号");
                            break;
                        }
                    } else {
                        // Joins the entries with commas and no trailing separator. The rows "A",
                        // "B" and a trailing blank become "A,B", because the blank was dropped
                        // from the copy above.
                        for (int i = 0; i < phonelist.size(); i++) {
                            if (i < phonelist.size() - 1) {
                                phone += phonelist.get(i) + ",";
                            } else {
                                phone += phonelist.get(i);
                            }
                        }
                        giftSend(bean.getGift_id(), phone, ed_give_leave.getText().toString(), send_sms, bean.getGift_money(), ed_give_my_name.getText().toString(), bingid);
                    }
                } else {
                    // Reached when the only row was the blank placeholder, so the copy is empty.
                    AppUtil.myToast("请填写受赠者电话");
                }
                break;
            case R.id.rl_unbing_reward:
                // The chosen reward comes back through onActivityResult under request code BING.
                startActivityForResult(new Intent(mActivity, MyRewardListActivity.class), BING);
                break;
            case R.id.tv_cancel_bing:
                // Restores the unbound layout and clears bingid, so the next send carries an empty
                // offer_reward_id.
                rl_unbing_reward.setVisibility(View.VISIBLE);
                rl_bing_reward.setVisibility(View.GONE);
                tv_cancel_bing.setVisibility(View.GONE);
                bingid = "";
                break;
        }
    }

    private void giftSend(String gift_id, String toUserPhone, String meg, String sendsms, String price, String fromname, String bingid) {
        // Posts a form-encoded request. The sender id is read from SharedPreferences under "id"
        // and defaults to an empty string.
        RequestParams params = new RequestParams("https://www.gift-app.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "giftSend");
        params.addBodyParameter("from_uerid", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("gift_id", gift_id);
        params.addBodyParameter("to_userphone", toUserPhone);
        params.addBodyParameter("message", meg);
        params.addBodyParameter("send_sms", sendsms);
        params.addBodyParameter("gift_price", price);
        params.addBodyParameter("from_name", fromname);
        params.addBodyParameter("offer_reward_id", bingid);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("giftSend" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any code other than 200 shows the server's message and stops there, so no
                    // payment screen opens.
                    if (jsonObject.getInt("code") != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        // Only the first element of obj is used. Its orderid, view_price and
                        // orderprice become the PayActivity extras, and isgive marks the payment
                        // as a gift.
                        GS = mGson.fromJson(result, new TypeToken<GiftSend>() {
                        }.getType());
                        startActivity(new Intent(mActivity, PayActivity.class)
                                .putExtra("isgive", true)
                                .putExtra("order_id", GS.getObj().get(0).getOrderid())
                                .putExtra("view_price", GS.getObj().get(0).getView_price())
                                .putExtra("price", GS.getObj().get(0).getOrderprice()));
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, and the user gets no toast.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are only logged, and nothing is shown to the user.
                LOG.E("giftSend" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("giftSend结束了");
            }
        });
    }

    //显示说明
    private void showrExplain() {
        // Builds a new dialog on every call and keeps it in the dialog field, so the close text's
        // listener dismisses the one currently shown.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.explain_dialog, null);
        dialog = new AlertDialog.Builder(mActivity).setView(view).create();
        TextView tv_explain_title = view.findViewById(R.id.tv_explain_title);
        TextView tv_explain_content = view.findViewById(R.id.tv_explain_content);
        TextView tv_explain_out = view.findViewById(R.id.tv_explain_out);
        tv_explain_title.setText("功能说明");
        tv_explain_content.setText("本功能适用于向知道电话号码的亲友求助。\n" +
                "若需要录入的手机号较多，建议使用电脑端操作，录入后一键群送。\n" +
                "鉴于亲友可能不是注册用户，建议首次赠送的祝福价值不低于1元，这样，亲友会收到系统发出的短信通知而注册领取。");
        tv_explain_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Touching outside does not close the dialog, so it closes through the close text or the
        // system back action.
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the inflated layout's own background define the
        // dialog's look.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    @Override
    public void OnClick(int p) {

        // Adapter callback for adding a row. A blank row p is rejected first.
        if (phonelist.get(p).equals("")) {
            AppUtil.myToast("请输入正确的手机号");
        } else {

            // Validates the last row, not row p, before appending. With rows "A" and a blank, the
            // check runs on the blank last row, and a new blank row is added only if that last
            // entry passes Utils.isPhone.
            if (!Utils.isPhone(phonelist.get(phonelist.size() - 1))) {
                AppUtil.myToast("请输入正确的手机号");
            } else {
                phonelist.add("");
                LOG.E("phonelist" + phonelist.size());
                givePhoneAdapter.Updata(phonelist);
            }
        }
    }

    @Override
    public void OnDel(int p) {
        // Removes the row and refreshes the adapter. Deleting the only row leaves the list empty,
        // and the confirm button then reports that no number was given.
        phonelist.remove(p);
        LOG.E("phonelist" + phonelist.size());
        givePhoneAdapter.Updata(phonelist);
    }

    @Override
    public void Edit(int p, String P) {
        // Stores typed text without refreshing the adapter, because the row already shows the
        // text. This keeps phonelist current for the confirm button.
        phonelist.set(p, P);
        LOG.E("phonelist    " + phonelist.toString() + "p  " + p);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes leave the current binding unchanged.
        if (resultCode == RESULT_OK && requestCode == BING) {
            rl_bing_reward.setVisibility(View.VISIBLE);
            rl_unbing_reward.setVisibility(View.GONE);
            tv_cancel_bing.setVisibility(View.VISIBLE);

            bundle = data.getExtras();
            // MyRewardListActivity must return its selection as a serializable "data" extra.
            bing_bean = (LoseUserModle.ObjBean) bundle.getSerializable("data");
            Picasso.get().load(bing_bean.getLose_filepath()).fit().into(iv_bing_people_head);
            tv_bing_people_title.setText(bing_bean.getOffer_reward_name());
            tv_bing_people_content.setText(bing_bean.getLose_sex() + " | " + BirthdayToAgeUtil.BirthdayToAge(bing_bean.getLose_age()) + "岁 | " + bing_bean.getLose_place());
            // An offer_reward_price of exactly "0" shows the no-bounty label instead of an amount.
            if (bing_bean.getOffer_reward_price().equals("0")) {
                tv_bing_rewards.setText("暂无赏金");
            } else {
                tv_bing_rewards.setText("悬赏金额" + bing_bean.getOffer_reward_price() + "元");
            }
            // An ontop value of "0" hides the top badge, and any other value shows it.
            if (bing_bean.getOntop().equals("0")){
                iv_bing_is_top.setVisibility(View.GONE);
            }else{
                iv_bing_is_top.setVisibility(View.VISIBLE);
            }
            tv_bing_rewards_state.setText(bing_bean.getOffer_reward_status());

            // Saved for the confirm button, which passes it to giftSend as offer_reward_id.
            bingid = bing_bean.getOffer_reward_id();
            LOG.E("bingid       " + bingid);
        }
    }
}
