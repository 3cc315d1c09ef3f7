/*
 * Shows the details of one purchase record that the launching screen passes in the intent extras,
 * filling five text views with its price, name, insert time, pay type and number. The back arrow
 * in the title bar closes the screen. The record arrives as a Serializable, so the caller must put
 * a GetPayChangeAgeList.ObjBean under the key "obj".
 */
package com.example.birdnest.Activity.BuyHistory;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.Modle.GetPayChangeAgeList;
import com.example.birdnest.R;
import com.google.gson.Gson;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_rlsb_buy_detail)
public class RlsbBuyDetailActivity extends Activity implements View.OnClickListener {

    private Activity mActivity;//上下文
    private Gson mGson;
    /**
     * The record being displayed. It is set once in onCreate from the "obj" extra and only read
     * afterwards, by initView.
     */
    private GetPayChangeAgeList.ObjBean objBean;

    @ViewInject(R.id.one_back)
    private ImageView one_back;
    @ViewInject(R.id.one_title)
    private TextView one_title;
    @ViewInject(R.id.rlsb_buy_detail_price)
    private TextView rlsb_buy_detail_price;
    @ViewInject(R.id.rlsb_buy_detail_info)
    private TextView rlsb_buy_detail_info;
    @ViewInject(R.id.rlsb_buy_detail_createtime)
    private TextView rlsb_buy_detail_createtime;
    @ViewInject(R.id.rlsb_buy_detail_paytype)
    private TextView rlsb_buy_detail_paytype;
    @ViewInject(R.id.rlsb_buy_detail_payorder)
    private TextView rlsb_buy_detail_payorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注解框架
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The cast assumes the "obj" entry holds a GetPayChangeAgeList.ObjBean. When there are
            // no extras at all, objBean stays null.
            objBean = (GetPayChangeAgeList.ObjBean) bundle.getSerializable("obj");
        }

        // Runs after view injection and after objBean is read, because initView writes into the
        // injected views and reads objBean without a null check. The caller must therefore supply
        // the "obj" extra before starting this screen.
        initView();
    }

    private void initView() {
        one_title.setText("购买详情");
        one_back.setOnClickListener(this);

        rlsb_buy_detail_price.setText(objBean.getRlage_ru_price());
        rlsb_buy_detail_info.setText(objBean.getRlage_ru_name());
        rlsb_buy_detail_createtime.setText(objBean.getRlage_ru_inserttime());
        rlsb_buy_detail_paytype.setText(objBean.getRlage_ru_paytype());
        rlsb_buy_detail_payorder.setText(objBean.getRlage_ru_num());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_back:// 返回上个页面
                finish();
                break;
        }
    }

}
