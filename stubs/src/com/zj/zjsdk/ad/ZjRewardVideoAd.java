// Part of the ZJ SDK's missing core (stand-in): the reward video ad. It picks a source of its position, and when the
// source fails to load, the next one (as ZjInterstitialAd does); every platform's reward video is the plain
// stand-in PlainRewardVideoAd.
package com.zj.zjsdk.ad;

import android.app.Activity;

import com.zj.zjsdk.adSdk.PlainRewardVideoAd;
import com.zj.zjsdk.adSdk.callback.AdapterCallback;
import com.zj.zjsdk.base.RewardVideoAdBase;
import com.zj.zjsdk.core.PosIdTracker;
import com.zj.zjsdk.core.config.ZjSdkConfig;

import java.util.HashSet;

public class ZjRewardVideoAd extends RewardVideoAdBase implements AdapterCallback.LoadFailListener {
    private RewardVideoAdBase adapter;
    private final HashSet<String> errorIdCache = new HashSet<>();

    public ZjRewardVideoAd(Activity activity, String posId, ZjRewardVideoAdListener listener) {
        super(activity, posId, listener);
        PosIdTracker.getInstance().track(posId);
        setAdapter(ZjSdkConfig.instance().getAdConfig(posId, adType), null);
    }

    @Override
    public void loadAd() {
        if (adapter != null) adapter.loadAd();
    }

    @Override
    public void showAD() {
        if (adapter != null) adapter.showAD();
    }

    @Override
    public void setUserId(String userId) {
        super.setUserId(userId);
        if (adapter != null) adapter.setUserId(userId);
    }

    @Override
    public void onAdLoadFail(String adId, String errorCode, ZjAdError error) {
        if (errorIdCache.add(adId)) {
            setAdapter(ZjSdkConfig.instance().getAdConfigLunXun(posId, adType, errorIdCache, errorCode), error);
            loadAd();
        } else {
            onZjAdError(error);
        }
    }

    private void setAdapter(ZjSdkConfig.AdConfigWrapper config, ZjAdError error) {
        adapter = null;
        if (config != null && config.isValid()) {
            adapter = new PlainRewardVideoAd(getActivity(), config.adUnitId, adListener);
            adapter.setPlatAndId(config.platform, posId);
            adapter.setUserId(userId);
            adapter.adapterListener = this;
            adapter.isAdLoading = true;
        } else {
            onZjAdError(error != null ? error : new ZjAdError(999999, "未找到广告位"));
        }
    }
}
