package org.xutils.common.util;

import android.util.Log;

/**
 * Stand-in for xUtils3 (org.xutils), which no registry serves: the one log call the app makes.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void d(String msg) {
        Log.d("xUtils", msg);
    }
}
