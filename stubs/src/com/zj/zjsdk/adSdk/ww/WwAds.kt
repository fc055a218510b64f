// Plain stand-ins for the ZJ SDK's ww (OneWay) adapters (see PlainAds.kt).
package com.zj.zjsdk.adSdk.ww

import android.app.Activity
import android.view.ViewGroup
import com.zj.zjsdk.ad.*
import com.zj.zjsdk.adSdk.*

class WwInterstitialAd(a: Activity, id: String, l: ZjInterstitialAdListener) : PlainInterstitialAd(a, id, l)
class WwVideoInterstitialAd(a: Activity, id: String, l: ZjInterstitialAdListener) : PlainInterstitialAd(a, id, l)
class WwNativeExpressAd(a: Activity, id: String, l: ZjNativeExpressAdListener, c: ViewGroup) : PlainNativeExpressAd(a, id, l, c)
