/*
 * Banner ad callbacks that print the error message when loading fails and ignore every other
 * event.
 */
package com.valretro.app.ui.adapter

import com.zj.zjsdk.ad.ZjAdError
import com.zj.zjsdk.ad.ZjBannerAdListener

class CityBannerAdListener() : ZjBannerAdListener {
    override fun onZjAdLoaded() {
    }
    override fun onZjAdError(error: ZjAdError?) {
        println("广告： ${error!!.errorMsg}")
    }
    override fun onZjAdShow() {
    }
    override fun onZjAdClicked() {
    }
    override fun onZjAdClosed() {
    }


}
