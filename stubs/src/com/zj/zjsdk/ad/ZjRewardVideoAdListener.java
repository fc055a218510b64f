// Part of the ZJ SDK's missing core (stand-in): what the app hears of a reward video ad.
package com.zj.zjsdk.ad;

import com.zj.zjsdk.base.AdBase;

public interface ZjRewardVideoAdListener extends AdBase.Listener {
    void onZjAdLoaded(String id);

    void onZjAdVideoCached();

    void onZjAdShow();

    void onZjAdShowError(ZjAdError error);

    void onZjAdExpose();

    void onZjAdClick();

    void onZjAdReward(String reward);

    void onZjAdTradeId(String tradeId, String extra, boolean flag);

    void onZjAdVideoComplete();

    void onZjAdClose();
}
