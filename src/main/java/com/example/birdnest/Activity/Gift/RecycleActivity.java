/*
 * Shows how much a received gift returns if it is sold back, and sends the sell-back request.
 * onCreate takes the gift price and buy id from the Intent, then fetches the buy-back ratios with
 * getConfig; the ratio and payout appear only once that reply arrives. The button sends
 * userBuyBack with the buy id. On success it opens RecycleSucceedActivity and closes this screen
 * along with any gift-viewing screen that is still open.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.Modle.GetConfigModle;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.recycle_activity)
public class RecycleActivity extends Activity implements View.OnClickListener {
   @ViewInject(R.id.iv_recycle_back)
    private ImageView iv_recycle_back;
    @ViewInject(R.id.tv_recycle_original_price)
    private TextView tv_recycle_original_price;
    @ViewInject(R.id.tv_recycle_ratio)
    private TextView tv_recycle_ratio;
    @ViewInject(R.id.tv_recycle_price)
    private TextView tv_recycle_price;
    @ViewInject(R.id.tv_recycle_rule)
    private TextView tv_recycle_rule;
    @ViewInject(R.id.button_recycle)
    private Button button_recycle;

    private Activity mActivity;
    private Gson mGson;
    private GetConfigModle GCM;
    /**
     * Gift price as passed by the launching screen. It is parsed as a double several times when
     * the config arrives, so it must be numeric text.
     */
    private String price="";
    /**
     * Sent as u_buyresultid when the button is pressed.
     */
    private String buy_id="";
    /**
     * Rounds the payout to two decimals, so 40 shows as "40.00".
     */
    private DecimalFormat df = new DecimalFormat("0.00");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册控件
        x.view().inject(this);
        mActivity=this;
        mGson=new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        price=mActivity.getIntent().getStringExtra("price");
        buy_id=mActivity.getIntent().getStringExtra("buy_id");
        // The request is asynchronous, so calling it before initview does not delay the click
        // listeners.
        getConfig();
        initview();
    }

    private void initview() {
        iv_recycle_back.setOnClickListener(this);
        button_recycle.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_recycle_back:
                finish();
                break;
            case R.id.button_recycle:
                userBuyBack(buy_id);
                break;

        }
    }

    //获取配置
    private void getConfig() {
        RequestParams params = new RequestParams("https://www.gifts.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "getConfig");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("getConfig" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        GCM=mGson.fromJson(result, new TypeToken<GetConfigModle>() {
                        }.getType());
                        tv_recycle_original_price.setText(price);
                        // The price picks the ratio tier: 0.1 to 50 uses huigou1, above 50 up to
                        // 100 uses huigou2, and above 100 uses huigou3. With price "80" and
                        // huigou2 "0.5", the ratio reads "50.0%" and the payout "40.00". A price
                        // below 0.1 matches no tier, and both views keep their layout text.
                        if (0.1<=Double.parseDouble(price) && Double.parseDouble(price)<=50){
                            // The ratio is shown as the raw double times 100 followed by "%", so
                            // whole numbers still show a decimal, as in "50.0%".
                            tv_recycle_ratio.setText(Double.valueOf(GCM.getObj().get(0).getHuigou1())*100+"%");
                            tv_recycle_price.setText(df.format(Double.parseDouble(price)*Double.valueOf(GCM.getObj().get(0).getHuigou1())));
                        }else if (50<Double.parseDouble(price) && Double.parseDouble(price)<=100){
                            tv_recycle_ratio.setText(Double.valueOf(GCM.getObj().get(0).getHuigou2())*100+"%");
                            tv_recycle_price.setText(df.format(Double.parseDouble(price)* Double.valueOf(GCM.getObj().get(0).getHuigou2())));
                        }else if (100<Double.parseDouble(price)){
                            tv_recycle_ratio.setText(Double.valueOf(GCM.getObj().get(0).getHuigou3())*100+"%");
                            tv_recycle_price.setText(df.format(Double.parseDouble(price)*Double.parseDouble(GCM.getObj().get(0).getHuigou3())));
                        }
                        // The rule text is fixed and does not change with the fetched ratios.
                        tv_recycle_rule.setText("领取规则：\n1.按礼物 (传单) 原价值90%领取;\n2.若未领取，在收到本礼物 (传单) 后48小时将不能再领取，原值退回到赠送人账户。\n");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LOG.E("getConfig" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("getConfig" + "结束了");
            }
        });
    }

    //礼物回购
    private void userBuyBack(String u_buyresultid) {
        RequestParams params = new RequestParams("https://www.gifts.example/App_VirtualGifts.ashx");
        params.addBodyParameter("actionname", "userBuyBack");
        params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id",""));
        params.addBodyParameter("u_buyresultid", u_buyresultid);
        // back_type is always sent as "1" from this screen.
        params.addBodyParameter("back_type", "1");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LOG.E("sendGiftDelete" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A non-200 code shows the server message and leaves every screen open so the
                    // user can try again.
                    if (jsonObject.getInt("code") != 200) {
                        AppUtil.myToast(jsonObject.getString("message"));
                    } else {
                        // The result screen is opened first. Then each gift-viewing screen whose
                        // static mActivity is set is finished, and finally this one, so going back
                        // from the result screen does not reach those screens.
                        startActivity(new Intent(mActivity,RecycleSucceedActivity.class));
                        if (GiveImgGiftActivity.mActivity!=null) {
                            GiveImgGiftActivity.mActivity.finish();
                        }
                        if (GiveVedioGiftActivity.mActivity!=null) {
                            GiveVedioGiftActivity.mActivity.finish();
                        }
                        if (GiveTextGiftActivity.mActivity!=null) {
                            GiveTextGiftActivity.mActivity.finish();
                        }
                        if (GiveAudioGiftActivity.mActivity!=null) {
                            GiveAudioGiftActivity.mActivity.finish();
                        }
                        finish();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged, and the user gets no message.
                LOG.E("sendGiftDelete" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LOG.E("sendGiftDelete" + "结束了");
            }
        });
    }

}
