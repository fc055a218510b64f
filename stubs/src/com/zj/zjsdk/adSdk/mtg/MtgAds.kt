// Plain stand-ins for the ZJ SDK's MTG (Mintegral) adapters (see PlainAds.kt).
package com.zj.zjsdk.adSdk.mtg

import android.app.Activity
import android.view.ViewGroup
import com.zj.zjsdk.ad.*
import com.zj.zjsdk.adSdk.*

class MtgInterstitialAd(a: Activity, id: String, unitId: String, l: ZjInterstitialAdListener) : PlainInterstitialAd(a, id, l)
class MtgNativeExpressAd(a: Activity, id: String, unitId: String, l: ZjNativeExpressAdListener, c: ViewGroup) : PlainNativeExpressAd(a, id, l, c)
