/*
 * Horizontal progress bar with a max of 100, so setCurrent takes a percentage; ProgressBar clamps
 * values outside 0 to 100.
 */
package com.valretro.app.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * 更新下载进度条（0-100）
 */
class QRocketProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {

    init {
        max = 100
    }

    fun setCurrent(current: Int) {
        progress = current
    }
}
