package com.example.birdnest.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收微信支付结果的广播（PayActivity / RlPayActivity 注册）。广播带 int 型 "code"（微信 errCode：
 * 0 成功，-1 错误，-2 取消）；页面回到前台时读 getCode()，为 0 即支付成功。
 */
public class MyReceiver extends BroadcastReceiver {

    /** 还没有收到结果时为 -1，与失败同样处理 */
    private int code = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        code = intent.getIntExtra("code", -1);
        LOG.E("MyReceiver code" + code);
    }

    public int getCode() {
        return code;
    }
}
