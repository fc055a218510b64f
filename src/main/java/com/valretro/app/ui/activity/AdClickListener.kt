package com.valretro.app.ui.activity

import android.view.View

internal class AdClickListener(owner: VideoDetailsActivityOnConfigurationChangedClosure) : View.OnClickListener {
    private val owner: VideoDetailsActivityOnConfigurationChangedClosure

    override fun onClick(v: View) {
        owner.activity.selectBrowser(owner.activity.mVideoData.ads.player[0].url)
    }

    init {
        this.owner = owner
    }
}
