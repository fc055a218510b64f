/*
 * Holds app-wide state as static fields of a companion object: the init parameters, the current
 * user, the foreground flag, whitelisted hosts, named Handlers and one OkHttp client. Next to them
 * are stateless helpers for dp/sp conversion, rounded backgrounds, Glide loading, margins and
 * window alpha. getUser() fills the user lazily from CatchUtils.getUser().
 */
package com.valretro.app.utils

import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.request.RequestListener
import android.graphics.drawable.Drawable
import com.valretro.app.R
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

        /**
         * The saved user is read only while the held token is empty, and it replaces the held user
         * only if its own token is non-empty. isLogin is recomputed on each call, so a user set
         * through setUser with an empty token reads as not logged in.
         */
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

        /**
         * A null list keeps the previous hosts rather than clearing them.
         */
        fun setHostUrl(host: List<String>?) {
            if (host != null) {
                hostUrls = host
            }
        }

        fun dip2px(context: Context, dpValue: Int): Int {
            return dip2px(context, dpValue.toFloat())
        }

        /**
         * Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
         * 27.5 + 0.5 = 28 px.
         */
        fun dip2px(context: Context, dpValue: Float): Int {
            return (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
        }

        fun sp2px(context: Context, spValue: Int): Int {
            // Uses the same rounding with the font scale included: 14 sp at scaledDensity 3.0
            // gives 42.5, which truncates to 42.
            return (spValue * context.resources.displayMetrics.scaledDensity + 0.5f).toInt()
        }

        // 圆角纯色背景
        fun getGradientDrawable(context: Context, radius: Int, colorId: Int): GradientDrawable {
            val drawable = GradientDrawable()
            drawable.cornerRadius = dip2px(context, radius).toFloat()
            drawable.setColor(ResourcesCompat.getColor(context.resources, colorId, null))
            return drawable
        }

        // 加载网络图片
        fun loadImage(imageView: ImageView, url: String?, transformation: BitmapTransformation? = null) {
            // The placeholder shows until the load finishes, and the error image replaces it on
            // failure.
            var request = Glide.with(imageView.context).load(url).placeholder(R.mipmap.load_1_bg).error(R.mipmap.load_error_bg)
            if (transformation != null) {
                request = request.transform(transformation)
            }
            request.into(imageView)
        }

        fun setTopMargin(view: View, dp: Float = 10f) {
            // The view must already have MarginLayoutParams from a parent such as LinearLayout, or
            // the cast throws. Writing the params back triggers a new layout.
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = dip2px(view.context, dp)
            view.layoutParams = params
        }

        fun setBottomMargin(view: View, dp: Float = 10f) {
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = dip2px(view.context, dp)
            view.layoutParams = params
        }

        // 设置窗口背景透明度
        fun setBackgroundAlpha(alpha: Float, activity: Activity) {
            // Writing the attributes back applies the alpha to the whole window, from 0 (fully
            // transparent) to 1 (opaque).
            val params = activity.window.attributes
            params.alpha = alpha
            activity.window.attributes = params
        }

        // 更新安装包保存路径
        fun getApkPath(context: Context): String {
            return context.getExternalFilesDir(null).toString() + "/update.apk"
        }

        // 加载网络图片，带加载监听（banner）
        fun loadImage(imageView: ImageView, url: String?, transformation: BitmapTransformation?, listener: RequestListener<Drawable>?) {
            // Works like the three-argument loadImage, plus a RequestListener that Glide tells
            // when the load succeeds or fails.
            var request = Glide.with(imageView.context).load(url).placeholder(R.mipmap.load_1_bg).error(R.mipmap.load_error_bg).listener(listener)
            if (transformation != null) {
                request = request.transform(transformation)
            }
            request.into(imageView)
        }

        // 圆角纯色背景加描边（描边宽 dp）
        fun getGradientDrawable(context: Context, radius: Int, colorId: Int, strokeWidth: Int, strokeColorId: Int): GradientDrawable {
            // Reuses the simpler overload for fill and radius, then adds the stroke, whose width
            // is also converted from dp to pixels.
            val drawable = getGradientDrawable(context, radius, colorId)
            drawable.setStroke(dip2px(context, strokeWidth), ResourcesCompat.getColor(context.resources, strokeColorId, null))
            return drawable
        }

        @JvmField
        var mRequest: okhttp3.Request? = null

        @JvmField
        val mOkHttpClient = okhttp3.OkHttpClient()
    }
}
