/*
 * Shows the details of one face-recognition payment record. The record arrives as a serializable
 * GetPayRlDiscernList.ObjBean under the intent extra "object". onCreate reads it, and initview
 * copies its price, update time, payment type and order number into the injected text views, under
 * a fixed "开通" heading.
 */
package com.example.birdnest.Activity.My;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.Modle.GetPayRlDiscernList;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.google.gson.Gson;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_person_pay_detail)
public class PersonFacePayDetailActivity extends Activity {
    private Activity mActivity;
    private Gson mGson;

    @ViewInject(R.id.one_title)
    private TextView one_title;
    @ViewInject(R.id.one_back)
    private ImageView one_back;

    @ViewInject(R.id.person_pay_detail_title)
    private TextView person_pay_detail_title;
    @ViewInject(R.id.person_pay_detail_price)
    private TextView person_pay_detail_price;
    @ViewInject(R.id.person_pay_detail_orderid)
    private TextView person_pay_detail_orderid;
    @ViewInject(R.id.person_pay_detail_paytype)
    private TextView person_pay_detail_paytype;
    @ViewInject(R.id.person_pay_detail_createtime)
    private TextView person_pay_detail_createtime;
    @ViewInject(R.id.person_pay_detail_detail)
    private TextView person_pay_detail_detail;
    private GetPayRlDiscernList.ObjBean object;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        // getExtras() has to be non-null here, so the launching intent must carry extras. The
        // "object" entry itself may be absent, in which case initview leaves the record fields as
        // the layout defines them.
        object = (GetPayRlDiscernList.ObjBean) getIntent().getExtras().getSerializable("object");
        initview();
    }

    private void initview() {
        one_title.setText("开通详情");
        one_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if (object != null) {
            person_pay_detail_title.setText("开通");
            person_pay_detail_price.setText(object.getRluser_ru_price());
            // The field labeled as creation time is filled from the record's update time,
            // rluser_ru_updatetime.
            person_pay_detail_createtime.setText(object.getRluser_ru_updatetime());
            person_pay_detail_paytype.setText(object.getRluser_ru_paytype());
            person_pay_detail_orderid.setText(object.getRluser_ru_num());
        }
    }
}
