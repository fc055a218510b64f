// Part of the ZJ SDK's missing core (stand-in): the reward video ad and its platform adapters.
package com.zj.zjsdk.base;

import android.app.Activity;

import com.zj.zjsdk.ad.ZjRewardVideoAdListener;

public abstract class RewardVideoAdBase extends AdapterBase<ZjRewardVideoAdListener> {
    protected String userId = "";

    public RewardVideoAdBase(Activity activity, String posId, ZjRewardVideoAdListener listener) {
        super(activity, posId, listener, "RewardVideo");
    }

    public abstract void loadAd();

    public abstract void showAD();

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
