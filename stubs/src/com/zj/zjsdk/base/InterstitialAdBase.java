// Part of the ZJ SDK's missing core (stand-in): the interstitial ad and its platform adapters.
package com.zj.zjsdk.base;

import android.app.Activity;

import com.zj.zjsdk.ad.ZjInterstitialAdListener;

public abstract class InterstitialAdBase extends AdapterBase<ZjInterstitialAdListener> {
    protected boolean autoPlayMuted;

    public InterstitialAdBase(Activity activity, String posId, ZjInterstitialAdListener listener) {
        super(activity, posId, listener, "Interstitial");
    }

    public abstract void loadAd();

    public abstract void showAd();

    public abstract void showAd(Activity activity);

    public abstract void showAsPopup();

    public abstract void close();

    public void setAutoPlayMuted(boolean autoPlayMuted) {
        this.autoPlayMuted = autoPlayMuted;
    }
}
