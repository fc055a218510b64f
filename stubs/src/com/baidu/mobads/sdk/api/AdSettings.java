// Plain stand-in for the BD (Baidu) ads SDK's settings: its version.
package com.baidu.mobads.sdk.api;

public class AdSettings {

    public static String getSDKVersion() {
        return "stand-in";
    }
}
