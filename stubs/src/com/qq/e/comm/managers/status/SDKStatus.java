// Plain stand-in for the GDT (Tencent ads) SDK's status: its version.
package com.qq.e.comm.managers.status;

public class SDKStatus {

    public static String getIntegrationSDKVersion() {
        return "stand-in";
    }
}
