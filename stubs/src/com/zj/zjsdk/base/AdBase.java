// Part of the ZJ SDK's missing core (stand-in): the base of every ad; it pushes the ad's log (here to logcat).
package com.zj.zjsdk.base;

import android.app.Activity;
import android.util.Log;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.adSdk.log.AdLog;

public abstract class AdBase {

    /** What every ad listener hears. */
    public interface Listener {
        void onZjAdError(ZjAdError error);
    }

    protected void onZjPushLog(Activity activity, AdLog log) {
        Log.d("ZjAdLog", String.valueOf(log));
    }
}
