// Part of the ZJ SDK's missing core (stand-in): a banner ad in a container; it is chosen, loaded and failed over as
// a native express ad, from the "Banner" positions.
package com.zj.zjsdk.ad;

import android.app.Activity;
import android.view.ViewGroup;

public class ZjBannerAd extends ZjNativeExpressAd {

    public ZjBannerAd(Activity activity, String posId, ZjBannerAdListener listener, ViewGroup container) {
        super(activity, posId, listener, container);
    }

    @Override
    protected String adType() {
        return "Banner";
    }
}
