// Stand-in for the ZJ ad SDK's entry (com.zj.zjsdk.ZjSdk): detects the ad platforms, keeps the debug flag and
// fetches the app's ad configuration (ZjSdkConfig).
package com.zj.zjsdk;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.zj.zjsdk.core.config.AdConfigManager;
import com.zj.zjsdk.core.config.ZjSdkConfig;
import com.zj.zjsdk.support.AdPlatform;

public class ZjSdk {

    public static void setIsDebug(boolean debug) {
        AdConfigManager.debug = debug;
    }

    public static void init(Context context, String zjAppId) {
        AdPlatform.INSTANCE.detectSdks();
        ZjSdkConfig.instance().init(context, zjAppId);
    }

    public static void initKs(Context context) {
        KsAdSDK.init(context);
    }
}
