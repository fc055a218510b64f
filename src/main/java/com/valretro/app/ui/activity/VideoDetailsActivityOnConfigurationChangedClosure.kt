package com.valretro.app.ui.activity

import android.view.View
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.ui.view.video.DemoVideoPlayerView
import com.valretro.app.ui.view.video.GSYVideoPlayer

internal class VideoDetailsActivityOnConfigurationChangedClosure(internal val activity: VideoDetailsActivity) :
    Runnable {
    override fun run() {
        activity.setShowChapterPay()
        val videoPlayer = activity.findViewById<DemoVideoPlayerView>(R.id.detail_player)
        val mNextChapter = videoPlayer.mNextChapter
        mNextChapter.visibility = View.GONE
        activity.curPlay.mVideoCollect.setOnClickListener(CollectClickListener(this))
        if (activity.isBarrage && !activity.curPlay.mLockCurScreen) {
            activity.curPlay.mBarText.visibility = View.VISIBLE
            (activity.curPlay as GSYVideoPlayer).mSendBar.visibility = View.VISIBLE
            activity.curPlay.mBarrage.setImageDrawable(
                activity.getDrawable(R.mipmap.icon_video_open_barrage)
            )
        } else {
            activity.curPlay.mBarrage.setImageDrawable(
                activity.getDrawable(R.mipmap.icon_video_barrage)
            )
            activity.curPlay.mBarText.visibility = View.GONE
            (activity.curPlay as GSYVideoPlayer).mSendBar.visibility = View.GONE
        }
        activity.curPlay.mBarrageState = activity.isBarrage
        activity.setCollectShow()
        activity.curPlay.mBarrage.setOnClickListener(ChangeBarrageClickListener(this))
        val view = activity.findViewById<TextView>(R.id.tv_feedback)
        if (view.text.toString() == "换源") {
            activity.curPlay.mChangeSource.visibility = View.VISIBLE
            activity.curPlay.mChangeSource.setOnClickListener(ChangeSourceClickListener(this))
        } else {
            activity.curPlay.mChangeSource.visibility = View.GONE
        }
        activity.curPlay.mTvSkip.setOnClickListener(VipClickListener(this))
        activity.curPlay.mIvAd.setOnClickListener(
            AdClickListener(this)
        )
        activity.curPlay.mTvAdDetails.setOnClickListener(
            AdDetailsClickListener(this)
        )
    }

}
