package com.valretro.app.ui.activity

import android.view.View
import android.widget.TextView
import com.valretro.app.R

internal class ShowVideoChangeSourceRunnable(owner: FullscreenClickListener) : Runnable {
    private val owner: FullscreenClickListener
    override fun run() {
        val view = owner.activity.findViewById<TextView>(R.id.tv_video_change_source)
        view.visibility = if (view.visibility == View.VISIBLE) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    init {
        this.owner = owner
    }
}
