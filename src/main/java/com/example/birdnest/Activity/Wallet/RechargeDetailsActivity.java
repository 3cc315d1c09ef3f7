/*
 * Displays one recharge record supplied by the caller. onCreate reads a UserRuList.ObjBean from
 * the launching Intent's Serializable extra "data", and initview copies its price, insert time, id
 * and pay type into the labels. Nothing is fetched from the network.
 */
package com.example.birdnest.Activity.Wallet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.Modle.UserRuList;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.google.gson.Gson;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//充值记录详情
@ContentView(R.layout.recharge_details_activity)
public class RechargeDetailsActivity extends Activity implements View.OnClickListener {
    private Activity mActivity; //当前类
    private Gson mGson;
    @ViewInject(R.id.iv_recharge_details_back)
    private ImageView iv_recharge_details_back;
    @ViewInject(R.id.tv_recharge_details_order_code)
    private TextView tv_recharge_details_order_code;
    @ViewInject(R.id.tv_recharge_details_pay_way)
    private TextView tv_recharge_details_pay_way;
    @ViewInject(R.id.tv_recharge_details_time)
    private TextView tv_recharge_details_time;
    @ViewInject(R.id.tv_recharge_price)
    private TextView tv_recharge_price;
    private Bundle bundle;
    private UserRuList.ObjBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true); //设置状态闪黑色字体
        // Precondition: the launcher must supply extras that contain "data". getExtras returns
        // null when the Intent carries no extras, and the cast expects a UserRuList.ObjBean.
        bundle = mActivity.getIntent().getExtras();
        bean = (UserRuList.ObjBean) bundle.getSerializable("data");
        initview();
    }

    //初始化
    private void initview() {
        //点击事件
        iv_recharge_details_back.setOnClickListener(this);
        tv_recharge_price.setText(bean.getPrice());
        tv_recharge_details_time.setText(bean.getInserttime());
        // The record's id is shown in the order-number field.
        tv_recharge_details_order_code.setText(bean.getId());
        // Pay type "1" selects the first label; every other value, including unexpected ones,
        // shows the second.
        if (bean.getPaytype().equals("1")) {
            tv_recharge_details_pay_way.setText("支付宝");
        } else {
            tv_recharge_details_pay_way.setText("微信");
        }
    }

    @Override
    //点击事件
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_recharge_details_back://返回点击事件
                finish();
                break;
        }
    }
}
