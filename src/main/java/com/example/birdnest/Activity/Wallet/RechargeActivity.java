/*
 * Collects a recharge amount and hands it to PayActivity. The only check is that the field is not
 * empty. The text is passed unchanged, and this screen then closes itself.
 */
package com.example.birdnest.Activity.Wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.google.gson.Gson;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//充值
@ContentView(R.layout.recharge_activity)
public class RechargeActivity extends Activity implements View.OnClickListener {
    private Activity mActivity; //当前类
    private Gson mGson;
    @ViewInject(R.id.iv_recharge_back)
    private ImageView iv_recharge_back;
    @ViewInject(R.id.button_recharge_to_pay)
    private Button button_recharge_to_pay;
    @ViewInject(R.id.ed_recharge_price)
    private EditText ed_recharge_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity,true); //设置状态闪黑色字体
        initview();
    }

    //初始化
    private void initview() {
        //点击事件
        iv_recharge_back.setOnClickListener(this);
        button_recharge_to_pay.setOnClickListener(this);
    }

    @Override
    //点击事件
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_recharge_back://返回点击事件
                finish();//关闭当前类
                break;
            case R.id.button_recharge_to_pay://去支付
                // Only an empty field is rejected. Any non-empty text is forwarded as typed, and
                // no numeric check is made here.
                if (ed_recharge_price.getText().toString().equals("")) {
                    AppUtil.myToast("请输入充值金额");
                } else {
                    // The boolean extra isrecharge is set to true, and the amount travels as a
                    // String under price.
                    startActivity(new Intent(mActivity, PayActivity.class).putExtra("isrecharge", true).putExtra("price", ed_recharge_price.getText().toString()));
                    // Finishing after the launch keeps this form out of the back stack, so leaving
                    // the payment screen does not return here.
                    finish();
                }

                break;
        }
    }
}
