/*
 * Shows the details of one withdrawal record. The record arrives as a serialized
 * UserTixianList.ObjBean under the extra key "data". onCreate first injects the views through
 * xUtils, then sets a light status bar and reads the bean. initview then fills the amount, time,
 * payment way and order id, and the back icon closes the screen.
 */
package com.example.birdnest.Activity.Wallet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.Modle.UserTixianList;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.google.gson.Gson;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.deposit_details_activity)
public class DepositDetailsActivity extends Activity implements View.OnClickListener {
    private Activity mActivity;
    private Gson mGson;
    private Bundle bundle = null;
    @ViewInject(R.id.iv_deposit_details_back)
    private ImageView iv_deposit_details_back;
    @ViewInject(R.id.tv_deposit_price)
    private TextView tv_deposit_price;
    @ViewInject(R.id.tv_deposit_details_time)
    private TextView tv_deposit_details_time;
    @ViewInject(R.id.tv_deposit_details_pay_way)
    private TextView tv_deposit_details_pay_way;
    @ViewInject(R.id.tv_deposit_details_order_code)
    private TextView tv_deposit_details_order_code;
    private UserTixianList.ObjBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run before initview, because initview uses the @ViewInject fields and
        // they are only assigned here.
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        bundle = mActivity.getIntent().getExtras();
        // This reads the bean straight from the extras with no null check, so the caller must put
        // a serializable bean under "data" before initview reads its fields.
        bean = (UserTixianList.ObjBean) bundle.getSerializable("data");
        initview();
    }

    private void initview() {
        iv_deposit_details_back.setOnClickListener(this);

        tv_deposit_price.setText(bean.getWithdrawal_price() + "元");
        tv_deposit_details_time.setText(bean.getWithdrawal_inserttime());

        // A paytype of "1" shows the Alipay label and any other value shows the WeChat label; both
        // add the withdrawal info in parentheses. For example, "2" with info "abc" shows 微信(abc).
        // equals is called on the field itself, so the field must not be null.
        if (bean.getWithdrawal_paytype().equals("1")) {
            tv_deposit_details_pay_way.setText("支付宝(" + bean.getWithdrawal_info() + ")");
        } else {
            tv_deposit_details_pay_way.setText("微信" + "(" + bean.getWithdrawal_info() + ")");
        }

        tv_deposit_details_order_code.setText(bean.getWithdrawal_id());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_deposit_details_back:
                finish();
                break;
        }
    }


}
