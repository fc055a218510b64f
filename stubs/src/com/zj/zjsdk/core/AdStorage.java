// Part of the ZJ SDK's missing core (stand-in): the SDK's key-value store (SharedPreferences).
package com.zj.zjsdk.core;

import android.content.Context;
import android.content.SharedPreferences;

public class AdStorage {
    private final SharedPreferences sp;

    private AdStorage(Context context) {
        sp = context.getSharedPreferences("zjsdk", Context.MODE_PRIVATE);
    }

    public static AdStorage getInstance(Context context) {
        return new AdStorage(context.getApplicationContext());
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return sp.getString(key, null);
    }
}
