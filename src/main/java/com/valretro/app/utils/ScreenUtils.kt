/*
 * Caches the screen width, height and status-bar height when init() runs. Until then the getters
 * return 0, and the values are not refreshed afterwards. The status-bar height stays 0 when the
 * platform has no such dimen.
 */
package com.valretro.app.utils

import android.content.Context

class ScreenUtils {

    companion object {
        private var dmWidth = 0
        private var dmHeight = 0
        private var stateHeight = 0

        fun init(context: Context) {
            val dm = context.resources.displayMetrics
            dmWidth = dm.widthPixels
            dmHeight = dm.heightPixels
            val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resId > 0) {
                stateHeight = context.resources.getDimensionPixelSize(resId)
            }
        }

        fun getDmWidth(): Int {
            return dmWidth
        }

        fun getStateHeight(): Int {
            return stateHeight
        }
    }
}
