package com.valretro.app.ui.activity

import android.view.View
import com.valretro.app.R
import com.valretro.app.ui.view.video.GSYVideoPlayer

internal class ChangeBarrageClickListener(private val owner: VideoDetailsActivityOnConfigurationChangedClosure) :
    View.OnClickListener {
    override fun onClick(v: View) {
        owner.activity.isBarrage = !owner.activity.isBarrage
        if (owner.activity.isBarrage) {
            owner.activity.curPlay.mBarText.visibility = View.VISIBLE
            (owner.activity.curPlay as GSYVideoPlayer).mSendBar.visibility = View.VISIBLE
            owner.activity.curPlay.mBarrage.setImageDrawable(
                owner.activity.getDrawable(R.mipmap.icon_video_open_barrage)
            )
            owner.activity.curPlay.mTank.visibility = View.VISIBLE
            owner.activity.curPlay.mTank.show()
        } else {
            owner.activity.curPlay.mBarText.visibility = View.GONE
            (owner.activity.curPlay as GSYVideoPlayer).mSendBar.visibility = View.GONE
            owner.activity.curPlay.mBarrage.setImageDrawable(
                owner.activity.getDrawable(R.mipmap.icon_video_barrage)
            )
            owner.activity.curPlay.mTank.visibility = View.GONE
            owner.activity.curPlay.mTank.clear()
        }
    }

}
