/*
 * Adds the send-barrage control to DemoVideoPlayerView, found by id in the layout its parent
 * inflates. It is unrelated to the same-named library class.
 */
package com.valretro.app.ui.view.video

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.valretro.app.R

/**
 * 详情页播放器，带发送弹幕按钮
 */
class GSYVideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    DemoVideoPlayerView(context, attrs) {

    val mSendBar: TextView = findViewById(R.id.video_send_bar)
}
