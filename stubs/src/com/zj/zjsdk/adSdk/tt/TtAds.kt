// Plain stand-ins for the ZJ SDK's TT (ByteDance) adapters (see PlainAds.kt).
package com.zj.zjsdk.adSdk.tt

import android.app.Activity
import android.view.ViewGroup
import com.zj.zjsdk.ad.*
import com.zj.zjsdk.adSdk.*

class TtInterstitialAd(a: Activity, id: String, l: ZjInterstitialAdListener) : PlainInterstitialAd(a, id, l)
class TtNativeExpressAd(a: Activity, id: String, l: ZjNativeExpressAdListener, c: ViewGroup) : PlainNativeExpressAd(a, id, l, c)
