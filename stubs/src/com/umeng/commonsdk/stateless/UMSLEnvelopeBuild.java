// Stand-in for Umeng's com.umeng.commonsdk.stateless.UMSLEnvelopeBuild: only the application context UMConfigure.init keeps.
package com.umeng.commonsdk.stateless;

import android.content.Context;

public class UMSLEnvelopeBuild {
    public static Context mContext;
}
