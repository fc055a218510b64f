// Part of the ZJ SDK's missing core (stand-in): what an ad and its platform adapter keep (activity, position or
// unit id, listener, log), and where a load error goes: to the ZJ ad that holds the adapter (to try the next
// source), else to the app's listener.
package com.zj.zjsdk.base;

import android.app.Activity;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjSize;
import com.zj.zjsdk.adSdk.callback.AdapterCallback;
import com.zj.zjsdk.adSdk.log.AdLog;
import com.zj.zjsdk.adSdk.log.ZjAdLog;

import java.lang.ref.WeakReference;

public abstract class AdapterBase<L extends AdBase.Listener> extends AdBase {
    private final WeakReference<Activity> reference;
    public String posId;
    public String zjPosId;
    public String adType;
    public L adListener;
    public AdapterCallback.LoadFailListener adapterListener;
    public boolean isAdLoading;
    public boolean confirm_dialog;
    public AdLog adLog;
    protected boolean autoPlay = true;
    protected ZjSize size;

    protected AdapterBase(Activity activity, String posId, L listener, String adType) {
        this.reference = new WeakReference<>(activity);
        this.posId = posId;
        this.adListener = listener;
        this.adType = adType;
    }

    public Activity getActivity() {
        return reference.get();
    }

    public void setPlatAndId(String platform, String posId) {
        adLog = new ZjAdLog(platform, posId);
        adLog.adType = adType;
        adLog.addEvent("Event_Start", "onZjAdStart");
        onZjPushLog(getActivity(), adLog);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setSize(ZjSize size) {
        this.size = size;
    }

    public void onZjAdError(ZjAdError error) {
        isAdLoading = false;
        if (adapterListener != null) {
            adapterListener.onAdLoadFail(posId, String.valueOf(error.getErrorCode()), error);
        } else if (adListener != null) {
            adListener.onZjAdError(error);
        }
    }
}
