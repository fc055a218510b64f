// Plain stand-ins for the ZJ SDK's BD (Baidu) adapters (see PlainAds.kt).
package com.zj.zjsdk.adSdk.bd

import android.app.Activity
import android.view.ViewGroup
import com.zj.zjsdk.ad.*
import com.zj.zjsdk.adSdk.*

class BdDefaultInterstitialAd(a: Activity, id: String, l: ZjInterstitialAdListener) : PlainInterstitialAd(a, id, l)
class BdChapinInterstitialAd(a: Activity, id: String, l: ZjInterstitialAdListener) : PlainInterstitialAd(a, id, l)
class BdChapinV2InterstitialAd(a: Activity, id: String, l: ZjInterstitialAdListener) : PlainInterstitialAd(a, id, l)
class BdNativeExpressAd(a: Activity, id: String, l: ZjNativeExpressAdListener, c: ViewGroup) : PlainNativeExpressAd(a, id, l, c)
