/*
 * Displays one refund record supplied by the caller. onCreate takes a UserRuList.ObjBean from the
 * Intent's Serializable extra "data"; the recharge details screen reads the same record type.
 * initview shows the price, insert time and id. No payment method is shown and nothing is loaded
 * from the network.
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

//退款记录详情
@ContentView(R.layout.refund_details_activity)
public class RefundDetailsActivity extends Activity implements View.OnClickListener {
    private Activity mActivity; //当前类
    private Gson mGson;
    @ViewInject(R.id.iv_refund_details_back)
    private ImageView iv_refund_details_back;
    @ViewInject(R.id.tv_refund_details_order_code)
    private TextView tv_refund_details_order_code;
    @ViewInject(R.id.tv_refund_details_time)
    private TextView tv_refund_details_time;
    @ViewInject(R.id.tv_refund_price)
    private TextView tv_refund_price;
    private Bundle bundle;
    private UserRuList.ObjBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true); //设置状态闪黑色字体
        bundle = mActivity.getIntent().getExtras();
        // Precondition: the launching Intent must carry extras with a UserRuList.ObjBean under
        // "data". Without any extras, bundle is null.
        bean = (UserRuList.ObjBean) bundle.getSerializable("data");


        initview();
    }

    //初始化
    private void initview() {
        //点击事件
        iv_refund_details_back.setOnClickListener(this);
        tv_refund_price.setText(bean.getPrice());
        tv_refund_details_time.setText(bean.getInserttime());
        // The record's id is shown in the order-code field.
        tv_refund_details_order_code.setText(bean.getId());

    }

    @Override
    //点击事件
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_refund_details_back://返回点击事件
                finish();
                break;
        }
    }
}
