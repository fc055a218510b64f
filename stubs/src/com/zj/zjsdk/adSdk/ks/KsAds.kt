// Plain stand-ins for the ZJ SDK's ks (Kuaishou) adapters (see PlainAds.kt).
package com.zj.zjsdk.adSdk.ks

import android.app.Activity
import android.view.ViewGroup
import com.zj.zjsdk.ad.*
import com.zj.zjsdk.adSdk.*

class KsInterstitialAd(a: Activity, id: String, l: ZjInterstitialAdListener) : PlainInterstitialAd(a, id, l)
class KsNativeExpressAd(a: Activity, id: String, l: ZjNativeExpressAdListener, c: ViewGroup) : PlainNativeExpressAd(a, id, l, c)
class KsNativeExpressAdList(a: Activity, id: String, l: ZjNativeExpressAdListListener) : PlainNativeExpressAdList(a, id, l)
