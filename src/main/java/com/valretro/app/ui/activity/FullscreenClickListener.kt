/*
 * Handles a fullscreen click on the video details screen: it passes the click to the activity's
 * orientationUtils, opens the detail player in a fullscreen window, then sets overlay controls on
 * curPlay from the activity's state.
 */
package com.valretro.app.ui.activity

import android.view.View
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.ui.view.video.DemoVideoPlayerView
import com.valretro.app.ui.view.video.GSYVideoPlayer

internal class FullscreenClickListener(owner: VideoDetailsActivity) : View.OnClickListener {
    internal val activity: VideoDetailsActivity
    override fun onClick(v: View) {
        activity.orientationUtils.resolveByClick()
        val videoPlayer = activity.findViewById<DemoVideoPlayerView>(R.id.detail_player)
        videoPlayer.startWindowFullscreen(activity.mActivity, true, true)
        // Posting runs the runnable on the UI queue after this handler returns.
        activity.findViewById<TextView>(R.id.tv_video_change_source).post(ShowVideoChangeSourceRunnable(this))
        if (activity.curPlay.mLockCurScreen) {
            activity.curPlay.mBarText.visibility = View.GONE
            (activity.curPlay as GSYVideoPlayer).mSendBar.visibility = View.GONE
        }
        // Next chapter stays visible unless there is one play source with one ji entry; one source
        // with two entries shows it.
        if (activity.mVideoData.play.size == 1 && activity.mVideoData.play[0].ji.size == 1) {
            activity.curPlay.mNextChapter.visibility = View.GONE
        } else {
            activity.curPlay.mNextChapter.visibility = View.VISIBLE
        }
    }

    init {
        this.activity = owner
    }
}
