// Part of the ZJ SDK's missing core (stand-in): the app facts the config request sends.
package com.zj.zjsdk.core;

import android.content.Context;

public class AppInfoUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getApplicationId(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSdkVersion() {
        return "2.3.13.0";
    }
}
