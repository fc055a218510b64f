// Plain stand-ins for the ad networks behind the ZJ SDK's platform adapters (gdt, TT, ks, ww, BD, MTG, ZJ's own):
// an ad loads on the main looper (no fill, code 5004, for the unit ids in PlainAd.noFill, which a test's own call
// fills), shows as a plain view ("广告" and a close mark) or a dialog of it, and reports show, click and close as a
// network's SDK does.
package com.zj.zjsdk.adSdk

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.zj.zjsdk.ad.ZjAdError
import com.zj.zjsdk.ad.ZjInterstitialAdListener
import com.zj.zjsdk.ad.ZjNativeExpressAdListListener
import com.zj.zjsdk.ad.ZjNativeExpressAdListener
import com.zj.zjsdk.ad.ZjRewardVideoAdListener
import com.zj.zjsdk.base.AdapterBase
import com.zj.zjsdk.base.InterstitialAdBase
import com.zj.zjsdk.base.NativeExpressAdBase
import com.zj.zjsdk.base.NativeExpressAdListBase
import com.zj.zjsdk.base.RewardVideoAdBase
import com.zj.zjsdk.support.ViewDialog
import java.util.UUID

object PlainAd {
    /** Ad unit ids the network has no ad for. */
    @JvmField
    val noFill = HashSet<String>()
    val main = Handler(Looper.getMainLooper())

    fun load(ad: AdapterBase<*>, loaded: () -> Unit) {
        main.post {
            ad.isAdLoading = false
            if (ad.posId in noFill) ad.onZjAdError(ZjAdError(5004, "没有匹配的广告")) else loaded()
        }
    }

    fun view(activity: Activity, click: () -> Unit, close: (View) -> Unit): View {
        val layout = LinearLayout(activity)
        layout.addView(TextView(activity).apply { text = "广告"; setOnClickListener { click() } })
        layout.addView(TextView(activity).apply { text = "×"; setOnClickListener { close(layout) } })
        return layout
    }
}

open class PlainInterstitialAd(activity: Activity, id: String, listener: ZjInterstitialAdListener) : InterstitialAdBase(activity, id, listener) {
    private var dialog: ViewDialog? = null

    override fun loadAd() = PlainAd.load(this) { adListener.onZjAdLoaded() }

    override fun showAd() = showAd(activity)

    override fun showAd(activity: Activity) {
        dialog = ViewDialog(activity, PlainAd.view(activity, { adListener.onZjAdClicked() }) { close() })
        dialog!!.show()
        adListener.onZjAdShow()
    }

    override fun showAsPopup() = showAd()

    override fun close() {
        dialog?.dismiss() ?: return
        dialog = null
        adListener.onZjAdClosed()
    }
}

open class PlainNativeExpressAd(activity: Activity, id: String, listener: ZjNativeExpressAdListener, container: ViewGroup) :
    NativeExpressAdBase(activity, id, listener, container) {
    override fun loadAd() = PlainAd.load(this) {
        container.removeAllViews()
        container.addView(PlainAd.view(activity, { adListener.onZjAdClicked() }) { container.removeView(it); adListener.onZjAdClosed() })
        adListener.onZjAdLoaded()
        adListener.onZjAdShow()
    }
}

open class PlainNativeExpressAdList(activity: Activity, id: String, listener: ZjNativeExpressAdListListener) : NativeExpressAdListBase(activity, id, listener) {
    override fun loadAd(count: Int) = PlainAd.load(this) {
        adListener.onZjAdLoaded(List(count) {
            PlainAd.view(activity, { adListener.onZjAdClicked() }) { (it.parent as? ViewGroup)?.removeView(it); adListener.onZjAdClosed(it) }
        })
    }
}

/** A reward video: it plays through and closes by itself. */
class PlainRewardVideoAd(activity: Activity, id: String, listener: ZjRewardVideoAdListener) : RewardVideoAdBase(activity, id, listener) {
    override fun loadAd() = PlainAd.load(this) {
        adListener.onZjAdLoaded(posId)
        adListener.onZjAdVideoCached()
    }

    override fun showAD() {
        PlainAd.main.post {
            adListener.onZjAdShow()
            adListener.onZjAdExpose()
            adListener.onZjAdTradeId(UUID.randomUUID().toString(), userId, true)
            adListener.onZjAdReward(posId)
            adListener.onZjAdVideoComplete()
            adListener.onZjAdClose()
        }
    }
}
