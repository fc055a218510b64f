// Plain stand-ins for the ZJ SDK's ZJ (its own ads) adapters (see PlainAds.kt).
package com.zj.zjsdk.adSdk.zj

import android.app.Activity
import android.view.ViewGroup
import com.zj.zjsdk.ad.*
import com.zj.zjsdk.adSdk.*

class ZjOwnInterstitialAd(a: Activity, id: String, l: ZjInterstitialAdListener) : PlainInterstitialAd(a, id, l)
class ZjOwnNativeExpressAd(a: Activity, id: String, l: ZjNativeExpressAdListener, c: ViewGroup) : PlainNativeExpressAd(a, id, l, c)
