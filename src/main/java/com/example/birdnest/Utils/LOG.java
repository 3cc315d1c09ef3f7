package com.example.birdnest.Utils;

import android.util.Log;

/**
 * 日志输出：LOG.E(msg) 写到 android.util.Log 的 error 级别。
 */
public class LOG {
    private static final String TAG = "birdnest";

    public static void E(String msg) {
        // Log.e refuses a null message, so null is written as the text "null".
        Log.e(TAG, String.valueOf(msg));
    }
}
