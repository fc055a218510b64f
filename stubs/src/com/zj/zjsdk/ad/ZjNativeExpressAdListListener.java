// Part of the ZJ SDK's missing core (stand-in): what the app hears of a list of express ads (views for a feed).
package com.zj.zjsdk.ad;

import android.view.View;

import com.zj.zjsdk.base.AdBase;

import java.util.List;

public interface ZjNativeExpressAdListListener extends AdBase.Listener {
    void onZjAdLoaded(List<View> adViews);

    void onZjAdClicked();

    void onZjAdClosed(View adView);
}
