// Plain stand-in for the TT (ByteDance Pangle) ads SDK's entry: its manager and version.
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {

    public static TTAdSdk getAdManager() {
        return new TTAdSdk();
    }

    public String getSDKVersion() {
        return "stand-in";
    }
}
