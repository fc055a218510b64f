// Part of the ZJ SDK's missing core (stand-in): native express ads loaded as a list (for a feed) and its adapters.
package com.zj.zjsdk.base;

import android.app.Activity;

import com.zj.zjsdk.ad.ZjNativeExpressAdListListener;

public abstract class NativeExpressAdListBase extends AdapterBase<ZjNativeExpressAdListListener> {

    public NativeExpressAdListBase(Activity activity, String posId, ZjNativeExpressAdListListener listener) {
        super(activity, posId, listener, "NativeExpress");
    }

    public abstract void loadAd(int count);
}
