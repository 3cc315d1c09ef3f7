/*
 * Shows the details of one message by copying the "title", "body" and "time" string extras of the
 * starting Intent into three TextViews; the back image closes the screen.
 */
package com.example.birdnest.Activity.Msg;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.google.gson.Gson;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.msg_activity)
public class MsgActivity extends Activity implements View.OnClickListener {

    private Activity mActivity;
    private Gson mGson;

    /**
     * These empty defaults are replaced in onCreate by whatever the Intent carries.
     */
    private String title = "", body = "", time = "";

    @ViewInject(R.id.tv_msg_details_title)
    private TextView tv_msg_details_title;
    @ViewInject(R.id.tv_msg_details_content)
    private TextView tv_msg_details_content;
    @ViewInject(R.id.tv_msg_details_time)
    private TextView tv_msg_details_time;

    @ViewInject(R.id.iv_msg_back)
    private ImageView iv_msg_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity = this;
        mGson = new Gson();
        //设置状态栏黑色字体
        AppUtil.setNativeLightStatusBar(mActivity, true);

        // getStringExtra returns null for a missing key, so an absent extra replaces the empty
        // default with null.
        title = mActivity.getIntent().getStringExtra("title");
        body = mActivity.getIntent().getStringExtra("body");
        time = mActivity.getIntent().getStringExtra("time");

        // Called after the extras are read so the TextViews get the Intent values rather than the
        // empty defaults.
        initview();
    }

    private void initview() {

        iv_msg_back.setOnClickListener(this);

        tv_msg_details_title.setText(title);

        tv_msg_details_content.setText(body);

        tv_msg_details_time.setText(time);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_msg_back:
                finish();
                break;

        }
    }
}
