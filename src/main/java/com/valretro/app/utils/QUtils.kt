package com.valretro.app.utils

import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import androidx.core.content.res.ResourcesCompat
import com.valretro.app.bean.InitBean
import com.valretro.app.bean.User

class QUtils {

    companion object {
        @JvmField
        val handlers = HashMap<String, Handler>()

        // 启动时从后台获取的初始化参数
        @JvmField
        var initBean: InitBean? = null

        @JvmField
        var user: User = User()

        // app 是否在前台
        @JvmField
        var app_state = false

        // 白名单域名
        @JvmField
        var hostUrls: List<String> = ArrayList()

        private lateinit var appContext: Context

        fun init(context: Context) {
            appContext = context.applicationContext
        }

        fun getHandlers(): HashMap<String, Handler> {
            return handlers
        }

        fun getInitBean(): InitBean? {
            return initBean
        }

        fun getUser(): User {
            if (user.token == "") {
                val saved = CatchUtils.getUser()
                if (saved.token != "") {
                    user = saved
                }
            }
            user.isLogin = user.token != ""
            return user
        }

        fun setUser(user: User) {
            this.user = user
        }

        fun setHostUrl(host: List<String>?) {
            if (host != null) {
                hostUrls = host
            }
        }

        fun dip2px(context: Context, dpValue: Int): Int {
            return dip2px(context, dpValue.toFloat())
        }

        fun dip2px(context: Context, dpValue: Float): Int {
            return (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
        }

        fun sp2px(context: Context, spValue: Int): Int {
            return (spValue * context.resources.displayMetrics.scaledDensity + 0.5f).toInt()
        }

        // 圆角纯色背景
        fun getGradientDrawable(context: Context, radius: Int, colorId: Int): GradientDrawable {
            val drawable = GradientDrawable()
            drawable.cornerRadius = dip2px(context, radius).toFloat()
            drawable.setColor(ResourcesCompat.getColor(context.resources, colorId, null))
            return drawable
        }

        // 设置窗口背景透明度
        fun setBackgroundAlpha(alpha: Float, activity: Activity) {
            val params = activity.window.attributes
            params.alpha = alpha
            activity.window.attributes = params
        }

        // 更新安装包保存路径
        fun getApkPath(context: Context): String {
            return context.getExternalFilesDir(null).toString() + "/update.apk"
        }
    }
}
