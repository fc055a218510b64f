/*
 * Adjusts the activity window: setStatusTextColor lays content under a transparent status bar with
 * dark or light icons, and setFullScreen hides or shows the status bar.
 */
package com.valretro.app.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

class StatusBarUtil {

    companion object {

        // 透明状态栏，dark 为 true 时状态栏文字为深色
        fun setStatusTextColor(dark: Boolean, activity: Activity) {
            val window = activity.window
            // The translucent flag must be cleared and the bar-background flag set, otherwise the
            // window ignores statusBarColor.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            if (dark) {
                flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            // This replaces every earlier system UI flag on the decor view, so flags set
            // elsewhere, such as hiding navigation, are dropped.
            window.decorView.systemUiVisibility = flags
        }

        // type 1 全屏（隐藏状态栏），其它 退出全屏
        fun setFullScreen(activity: Activity, type: Int) {
            if (type == 1) {
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            } else {
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }
    }
}
