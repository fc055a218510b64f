// Stand-in for the ZJ ad SDK's entry (com.zj.zjsdk.ZjSdk): keeps the app id and debug flag.
package com.zj.zjsdk;

import android.content.Context;

public class ZjSdk {

    private static boolean isDebug;
    private static String appId;

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    public static void init(Context context, String zjAppId) {
        appId = zjAppId;
    }
}
