// Part of the ZJ SDK's missing core (stand-in): the log of a ZJ ad.
package com.zj.zjsdk.adSdk.log;

public class ZjAdLog extends AdLog {

    public ZjAdLog(String platform, String posId) {
        super(platform, posId);
    }
}
