// Part of the ZJ SDK's missing core (stand-in): the native express ad (shown in a container) and its adapters.
package com.zj.zjsdk.base;

import android.app.Activity;
import android.view.ViewGroup;

import com.zj.zjsdk.ad.ZjNativeExpressAdListener;

public abstract class NativeExpressAdBase extends AdapterBase<ZjNativeExpressAdListener> {
    public ViewGroup container;

    public NativeExpressAdBase(Activity activity, String posId, ZjNativeExpressAdListener listener, ViewGroup container) {
        super(activity, posId, listener, "NativeExpress");
        this.adType = adType();
        this.container = container;
    }

    /** The position type this ad asks the configuration for. */
    protected String adType() {
        return "NativeExpress";
    }

    public abstract void loadAd();
}
