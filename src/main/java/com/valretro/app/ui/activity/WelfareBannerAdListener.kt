/*
 * Banner ad listener whose only action is printing an ad error's message; its other callbacks do
 * nothing.
 */
package com.valretro.app.ui.activity

import com.zj.zjsdk.ad.ZjAdError
import com.zj.zjsdk.ad.ZjBannerAdListener

class WelfareBannerAdListener : ZjBannerAdListener {
    override fun onZjAdLoaded() {

    }

    override fun onZjAdShow() {

    }

    override fun onZjAdClicked() {

    }

    override fun onZjAdClosed() {

    }

    override fun onZjAdError(error: ZjAdError?) {
        println("广告： ${error!!.errorMsg}")
    }
}
