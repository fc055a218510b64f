// Stand-in for Umeng's common SDK entry (com.umeng.commonsdk.UMConfigure): keeps the context for U-Link, sends nothing.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean logEnabled;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMSLEnvelopeBuild.mContext = context.getApplicationContext();
        if (logEnabled) Log.i("UMConfigure", "init " + appKey);
    }
}
