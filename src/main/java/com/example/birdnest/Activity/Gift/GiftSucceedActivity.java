/*
 * Confirmation screen shown after a gift is given. Both the back icon and the button simply finish
 * it. When the "ismark" extra is true, initview replaces the title and both message labels with
 * wording for a placed leaflet; otherwise the texts from the layout stay as they are.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.google.gson.Gson;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.give_succeed_activity)
public class GiftSucceedActivity extends Activity implements View.OnClickListener {

    @ViewInject(R.id.iv_give_gift_succeed_back)
    private ImageView iv_give_gift_succeed_back;
    @ViewInject(R.id.button_give_succeed_back)
    private Button button_give_succeed_back;
    @ViewInject(R.id.tv_give_gift_succeed)
    private TextView tv_give_gift_succeed;
    @ViewInject(R.id.tv_succeed_one)
    private TextView tv_succeed_one;
    @ViewInject(R.id.tv_succeed_two)
    private TextView tv_succeed_two;
    private Activity mActivity;
    private Gson mGson;
    /**
     * Read from the "ismark" extra; false when the extra is missing, which keeps the layout's
     * default wording.
     */
    private boolean ismark = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        ismark = mActivity.getIntent().getBooleanExtra("ismark", false);
        initview();
    }

    private void initview() {
        iv_give_gift_succeed_back.setOnClickListener(this);
        button_give_succeed_back.setOnClickListener(this);
        // Only the market case changes the texts, so the layout must already hold the wording for
        // an ordinary gift.
        if (ismark) {
            tv_give_gift_succeed.setText("投放成功");
            tv_succeed_one.setText("投放成功");
            tv_succeed_two.setText("传单已送达受赠人账号");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_give_gift_succeed_back:
                finish();
                break;
            case R.id.button_give_succeed_back:
                finish();
                break;
        }
    }
}
