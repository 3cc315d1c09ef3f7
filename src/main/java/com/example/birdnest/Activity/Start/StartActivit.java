/*
 * Acts as the launch screen: after two seconds it opens MainActivity if the stored "isfrist"
 * preference is true, or GuideActivity otherwise. It finishes itself on either path, so Back does
 * not return here.
 */
package com.example.birdnest.Activity.Start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.example.birdnest.Activity.MainActivity;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.startactivit)
public class StartActivit extends Activity {
    private Activity mActivity;
    private CountDownTimer timer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        mActivity=this;
        AppUtil.setNativeLightStatusBar(this,true);
        initview();
    }

    private void initview() {
        // The timer runs 2000 ms in total and ticks every 1000 ms; the ticks only log, so the
        // two-second delay is all it provides.
        timer = new CountDownTimer(2000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                LOG.E("");
            }

            @Override
            public void onFinish() {
                // The default of false means that when the key has never been stored, the app goes
                // to the guide.
                if ((Boolean) SharedPreferencesUtils.get("isfrist",false)){
                    startActivity(new Intent(mActivity, MainActivity.class));
                    finish();
                }else {
                    startActivity(new Intent(mActivity, GuideActivity.class));
                    finish();
                }
            }
        };
        timer.start();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops onFinish from opening the next screen after this one is gone, for
        // example when the user leaves within the two seconds.
        if (timer!=null){
            timer.cancel();
        }
    }
}
