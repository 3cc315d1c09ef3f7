/*
 * Stores and reads single preference values by key in the SharedPreferences obtained from
 * MyApplication. The runtime type of the value, or of the default, selects the matching typed put
 * or get call.
 */
package com.example.birdnest.Utils;

import android.content.SharedPreferences;

/**
 * SharedPreferences 存取工具
 */
public class SharedPreferencesUtils
{
    /**
     * Fetched once, when the class is first used, and shared by every later call.
     */
    private static SharedPreferences sharedPreferences = MyApplication.getmSharedpreferences();

    public static void put(String key, Object object)
    {
        // Only Integer, Boolean, String, Float and Long are written. Any other type, such as
        // Double, falls through the switch and apply commits an edit with no changes. A null
        // object throws NullPointerException at getClass.
        String simplename = object.getClass().getSimpleName(); //值的类型
        SharedPreferences.Editor editor = sharedPreferences.edit();  //edit存储
        switch (simplename) {
            case "Integer":
                editor.putInt(key, (int) object);
                break;
            case "Boolean":
                editor.putBoolean(key, (boolean) object);
                break;
            case "String":
                editor.putString(key, (String) object);
                break;
            case "Float":
                editor.putFloat(key, (float) object);
                break;
            case "Long":
                editor.putLong(key, (long) object);
                break;
        }

        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    public static Object get(String key, Object object) {
        // The default's type picks the getter. Example: get("count", 0) calls getInt and returns a
        // boxed Integer for the caller to cast. If the stored value has another type,
        // SharedPreferences throws ClassCastException. Unsupported default types return null.
        String simpleName = object.getClass().getSimpleName();
        switch (simpleName) {
            case "Integer":
                return sharedPreferences.getInt(key, (int) object);
            case "Boolean":
                return sharedPreferences.getBoolean(key, (boolean) object);
            case "String":
                return sharedPreferences.getString(key, (String) object);
            case "Float":
                return sharedPreferences.getFloat(key, (float) object);
            case "Long":
                return sharedPreferences.getLong(key, (long) object);
        }
        return null;
    }

}
