// Part of the ZJ SDK's missing core (stand-in): what the app hears of a banner ad (as of a native express ad).
package com.zj.zjsdk.ad;

public interface ZjBannerAdListener extends ZjNativeExpressAdListener {
}
