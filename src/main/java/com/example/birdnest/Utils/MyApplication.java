package com.example.birdnest.Utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.squareup.picasso.PicassoProvider;

import org.xutils.x;

/**
 * 应用入口：初始化 xUtils、utilcode、Picasso，提供全局 Context 和 SharedPreferencesUtils 使用的 SharedPreferences。
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    private static SharedPreferences mSharedpreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mSharedpreferences = getSharedPreferences("birdnest", Context.MODE_PRIVATE);
        x.Ext.init(this);
        // utilcode normally starts from its own manifest provider; called here so SPUtils,
        // ToastUtils and the others also work when that provider is not merged in.
        com.blankj.utilcode.util.Utils.init(this);
        // Picasso.get() takes its context from PicassoProvider, which the library's manifest would
        // start; attaching one here does the same when that provider is not merged in.
        new PicassoProvider().attachInfo(this, null);
    }

    public static SharedPreferences getmSharedpreferences() {
        return mSharedpreferences;
    }

    public static Context getContext() {
        return instance;
    }
}
