/*
 * Shows one gift passed in by the launching screen with a recipient phone number, lets the sender
 * add a name, a message and an SMS option, and posts a gift-send request to the server. onCreate
 * reads the Intent extras into fields that initview and the confirm button read later. The switch
 * listener keeps send_sms in step with the switch, and the confirm click passes it with the other
 * inputs to giftSend. A successful reply opens PayActivity with the returned order id and price,
 * so payment happens there rather than here.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.example.birdnest.Activity.Wallet.PayActivity;
import com.example.birdnest.Modle.GiftSend;
import com.example.birdnest.Modle.IndexGiftListByUser;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 赠送礼物
 */
@ContentView(R.layout.rebate_activity)
public class RebateActivity extends Activity implements View.OnClickListener {
    private Activity mActivity;
    private GiftSend GS;
    private Gson mGson;
    private String phone = "";
    /**
     * Sent as the send_sms form value: "1" only while the switch is on and the gift costs at least
     * 1, otherwise "0".
     */
    private String send_sms = "0";
    private Bundle bundle;
    private IndexGiftListByUser.ObjBean bean;

    @ViewInject(R.id.iv_rebate_gift_back)
    private ImageView iv_rebate_gift_back;
    @ViewInject(R.id.iv_rebate_gift_img)
    private ImageView iv_rebate_gift_img;
    @ViewInject(R.id.tv_rebate_gift_name)
    private TextView tv_rebate_gift_name;
    @ViewInject(R.id.tv_rebate_gift_price)
    private TextView tv_rebate_gift_price;
    @ViewInject(R.id.tv_rebate_phone_number)
    private TextView tv_rebate_phone_number;
    @ViewInject(R.id.switch_rebate_msg)
    private Switch switch_rebate_msg;
    @ViewInject(R.id.button_affirm_rebate)
    private Button button_affirm_rebate;
    @ViewInject(R.id.ed_rebate_leave)
    private EditText ed_rebate_leave;
    @ViewInject(R.id.ed_rebate_my_name)
    private EditText ed_rebate_my_name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册控件
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        // The launching Intent must carry a Serializable "data" extra, because bean is read
        // without a null check and every later step uses it.
        bundle = mActivity.getIntent().getExtras();
        bean = (IndexGiftListByUser.ObjBean) bundle.getSerializable("data");
        // Recipient number, shown on screen and sent as to_userphone.
        phone = mActivity.getIntent().getStringExtra("phone");
        initview();
    }

    private void initview() {
        iv_rebate_gift_back.setOnClickListener(this);
        button_affirm_rebate.setOnClickListener(this);

        // The thumbnail depends on gift_typeid: "1" uses the file path, "2" the first frame or a
        // video icon, and "3" and "6" fixed icons. Any other id leaves the image view as the
        // layout set it.
        if (bean.getGift_typeid().equals("1")) {  //图片
            // A comma-separated path lists several images and only the first is shown, so
            // "a.jpg,b.jpg" loads "a.jpg".
            if (bean.getGift_filepath().contains(",")) {
                String[] strings = bean.getGift_filepath().split(",");
                Picasso.get().load(strings[0]).fit().into(iv_rebate_gift_img);
            } else {
                Picasso.get().load(bean.getGift_filepath()).fit().into(iv_rebate_gift_img);
            }

        } else if (bean.getGift_typeid().equals("2")) {  //视频
            // An empty first-frame string falls back to the bundled video icon.
            if (bean.getGift_firstpic().equals("")) {
                Picasso.get().load(R.mipmap.vedio_gift_icon).fit().into(iv_rebate_gift_img);
            } else {
                Picasso.get().load(bean.getGift_firstpic()).fit().into(iv_rebate_gift_img);
            }
        } else if (bean.getGift_typeid().equals("3")) {  //3文字
            Picasso.get().load(R.mipmap.text_gifi_icon).fit().into(iv_rebate_gift_img);
        } else if (bean.getGift_typeid().equals("6")) {  //6音频
            Picasso.get().load(R.mipmap.audio_gift_icon).fit().into(iv_rebate_gift_img);

        }

        tv_rebate_gift_name.setText(bean.getGift_name());
        tv_rebate_gift_price.setText(bean.getGift_money() + "元");

        tv_rebate_phone_number.setText(phone);
        switch_rebate_msg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Gifts under 1 cannot enable SMS: with gift_money "0.5" the check fails, the
                // switch is turned back off and send_sms stays "0". Turning it off fires this
                // listener again with isChecked false, which lands in the same branch. Unchecking
                // an already unchecked switch does not notify again, so this does not loop.
                if (isChecked && Double.parseDouble(bean.getGift_money()) >= 1) {
                    send_sms = "1";
                } else {
                    switch_rebate_msg.setChecked(false);
                    send_sms = "0";
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_rebate_gift_back:
                finish();
                break;
            case R.id.button_affirm_rebate:
                // The sender name is the only required input; the message may be empty and is sent
                // as it is.
                if (ed_rebate_my_name.getText().toString().equals("")) {
                    AppUtil.myToast("请输入您的姓名");
                } else {
                    giftSend(bean.getGift_id(), phone, ed_rebate_leave.getText().toString(), send_sms, bean.getGift_money(), ed_rebate_my_name.getText().toString());
                }
                break;

        }
    }

    //赠送礼物
    private void giftSend(String gift_id, String to_userphone, String message, String send_sms, String gift_price, String from_name) {
        RequestParams params = new RequestParams("https://www.gifts.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "giftSend");
        params.addBodyParameter("from_uerid", (String) SharedPreferencesUtils.get("id", ""));
        params.addBodyParameter("gift_id", gift_id);
        params.addBodyParameter("to_userphone", to_userphone);
        params.addBodyParameter("message", message);
        params.addBodyParameter("send_sms", send_sms);
        params.addBodyParameter("gift_price", gift_price);
        params.addBodyParameter("from_name", from_name);
        // The request is asynchronous, so giftSend returns at once and the outcome arrives only in
        // the callbacks below.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("giftSend" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any code other than 200 shows the server's message and leaves the user on
                    // this screen.
                    if (jsonObject.getInt("code") != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        GS = mGson.fromJson(result, new TypeToken<GiftSend>() {
                        }.getType());
                        // Only the first entry of obj is used: its order id and price go to
                        // PayActivity along with isgive true. This screen stays open underneath.
                        startActivity(new Intent(mActivity, PayActivity.class).putExtra("isgive", true).putExtra("order_id", GS.getObj().get(0).getOrderid()).putExtra("price", GS.getObj().get(0).getOrderprice()));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are only logged and no toast is shown, so the user can press
                // the button again.
                LOG.E("giftSend" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("giftSend" + "结束了");
            }
        });
    }

    //点击空白页面关闭键盘
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The keyboard is hidden on each finger-down before the event is dispatched. Returning
        // super's result keeps taps reaching the views, so a tapped field can still take focus.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View v = getCurrentFocus();
            AppUtil.hideKeyboard(ev, v, mActivity);
        }
        return super.dispatchTouchEvent(ev);

    }

}
