/*
 * Reads an ad id and a type flag from the launching intent, builds a reward-video ad for that id
 * tagged with the current user's id, and shows the ad as soon as it reports loaded. The activity
 * finishes with RESULT_OK when the ad closes, or already at video completion when type is 1. A
 * missing id or a load error finishes it without setting a result, so the caller gets the default
 * cancelled result.
 */
package com.valretro.app.read

import android.os.Bundle
import android.view.View
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.valretro.app.R
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.ToastUtils
import com.zj.zjsdk.ad.ZjAdError
import com.zj.zjsdk.ad.ZjRewardVideoAd
import com.zj.zjsdk.ad.ZjRewardVideoAdListener

class RewardVideoActivity : BaseActivity(), ZjRewardVideoAdListener {
    private var zjRewardVideoAd: ZjRewardVideoAd? = null
    var rewardAd: RewardVideoAD? = null
    private var adLoaded = false
    private var mType = 0

    override fun getStateView(): View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reward_video)
        val adId = intent.getStringExtra("adId")
        // Defaults to 0 when the extra is absent; only the value 1 changes behaviour, in
        // onZjAdVideoComplete.
        mType = intent.getIntExtra("type", 0)
        if (adId != null) {
            zjRewardVideoAd = ZjRewardVideoAd(this, adId, this)
            zjRewardVideoAd?.setUserId(QUtils.user.id.toString())
            zjRewardVideoAd?.loadAd()
        } else {
            ToastUtils.showMessage(mActivity, "视频异常")
            finish()
        }
    }

    override fun click(v: View?, arg: Int) {

    }

    override fun onZjAdLoaded(id: String?) {
        //广告加载完成
        adLoaded = true
        // The ad is shown immediately on load, so there is no separate user step; the non-null
        // assertion relies on onCreate having created the ad before any callback.
        zjRewardVideoAd!!.showAD()
    }

    override fun onZjAdShowError(error: ZjAdError) {
        println("广告异常： " + error.errorMsg)
    }

    override fun onZjAdShow() {

    }

    override fun onZjAdReward(reward: String?) {

    }

    override fun onZjAdVideoCached() {

    }

    override fun onZjAdVideoComplete() {
        // With type 1 the caller gets its result at completion, before the user closes the ad;
        // other types wait for onZjAdClose.
        if (mType == 1) {
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun onZjAdClose() {
        println("广告被关闭")
        setResult(RESULT_OK)
        finish()
    }

    override fun onZjAdError(error: ZjAdError) {
        println("广告出错： " + error.errorMsg)
        finish()
    }

    override fun onZjAdTradeId(tradeId: String?, extra: String?, flag: Boolean) {

    }

    override fun onZjAdExpose() {

    }

    override fun onZjAdClick() {

    }
}
