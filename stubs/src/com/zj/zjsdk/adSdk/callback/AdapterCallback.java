// Part of the ZJ SDK's missing core (stand-in): how a platform adapter tells its ZJ ad that loading failed.
package com.zj.zjsdk.adSdk.callback;

import com.zj.zjsdk.ad.ZjAdError;

public class AdapterCallback {

    public interface LoadFailListener {
        void onAdLoadFail(String adId, String errorCode, ZjAdError error);
    }
}
