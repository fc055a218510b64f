// Plain stand-ins for the ZJ SDK's GDT (Tencent) adapters (see PlainAds.kt).
package com.zj.zjsdk.adSdk.gdt

import android.app.Activity
import android.view.ViewGroup
import com.zj.zjsdk.ad.*
import com.zj.zjsdk.adSdk.*

class GdtInterstitialAd(a: Activity, id: String, l: ZjInterstitialAdListener) : PlainInterstitialAd(a, id, l)
class GdtNativeExpressAd(a: Activity, id: String, l: ZjNativeExpressAdListener, c: ViewGroup) : PlainNativeExpressAd(a, id, l, c)
class GdtNativeExpressAdV2(a: Activity, id: String, l: ZjNativeExpressAdListener, c: ViewGroup) : PlainNativeExpressAd(a, id, l, c)
class GdtNativeExpressAdList(a: Activity, id: String, l: ZjNativeExpressAdListListener) : PlainNativeExpressAdList(a, id, l)
class GdtNativeExpressAdListV2(a: Activity, id: String, l: ZjNativeExpressAdListListener) : PlainNativeExpressAdList(a, id, l)
