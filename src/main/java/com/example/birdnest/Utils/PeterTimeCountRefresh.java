/*
 * Counts down from the given duration, writing the remaining payment time as mm:ss into a TextView
 * on each tick, then finishes the given Activity. Counting begins only when the caller invokes
 * start(), inherited from CountDownTimer.
 */
package com.example.birdnest.Utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 秒数计时刷新类。并在倒计时结束后关闭当前的页面
 */
public class PeterTimeCountRefresh extends CountDownTimer {
    private Activity mActivity;
    private TextView button;

    /**
     * Holds the remaining milliseconds reported by the latest tick.
     */
    private long millisUntilFinished;
    public PeterTimeCountRefresh(Activity activity, long millisInFuture, long countDownInterval, TextView button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        mActivity = activity;
    }

    @Override
    public void onTick(long l) {
        // Minutes and seconds come from integer division. For example, 125000 ms gives minutes 2
        // and seconds (125000 % 60000) / 1000 = 5, shown as "支付剩余时间02:05".
        millisUntilFinished = l;
        // The "00" pattern pads to two digits, so 5 shows as "05". A minute count of 100 or more
        // prints all its digits.
        DecimalFormat decimalFormat=new DecimalFormat("00");
        button.setText("支付剩余时间" + decimalFormat.format((int) Math.floor(millisUntilFinished / (1000 * 60))) + ":" + decimalFormat.format((millisUntilFinished % (1000 * 60)) / 1000));
    }

    @Override
    public void onFinish() {
        // Runs once the full duration has elapsed and closes the activity passed to the
        // constructor.
        mActivity.finish();
    }//关闭当前页面
}
