// Part of the ZJ SDK's missing core (stand-in): what the app hears of a interstitial ad.
package com.zj.zjsdk.ad;

import com.zj.zjsdk.base.AdBase;

public interface ZjInterstitialAdListener extends AdBase.Listener {
    void onZjAdLoaded();

    void onZjAdShow();

    void onZjAdClicked();

    void onZjAdClosed();
}
