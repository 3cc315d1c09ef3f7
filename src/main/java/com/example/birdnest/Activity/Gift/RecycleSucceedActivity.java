/*
 * Confirms a completed buy-back and offers ways out. The back icon and the back button only close
 * this screen, while the wallet button opens MyWalletActivity.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.example.birdnest.Activity.Wallet.MyWalletActivity;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.google.gson.Gson;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.recycle_succeed_activity)
public class RecycleSucceedActivity extends Activity implements View.OnClickListener {
   @ViewInject(R.id.iv_recycle_succeed_back)
    private ImageView iv_recycle_succeed_back;
    @ViewInject(R.id.button_recycle_back)
    private Button button_recycle_back;
    @ViewInject(R.id.button_check_wallet)
    private Button button_check_wallet;

    private Activity mActivity;
    private Gson mGson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册控件
        x.view().inject(this);
        mActivity=this;
        mGson=new Gson();
        AppUtil.setNativeLightStatusBar(mActivity, true);
        initview();
    }

    private void initview() {
        iv_recycle_succeed_back.setOnClickListener(this);
        button_recycle_back.setOnClickListener(this);
        button_check_wallet.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_recycle_succeed_back:
                finish();
                break;
            // Both close controls behave the same, and nothing is passed back to the screen below.
            case R.id.button_recycle_back:
                finish();
                break;
            case R.id.button_check_wallet:
                startActivity(new Intent(mActivity,MyWalletActivity.class));
                // Finishing after starting the wallet keeps this confirmation off the back stack,
                // so going back from the wallet skips it.
                finish();
                break;

        }
    }


}
