/*
 * Performs process-wide setup: it stores the application in instance, initializes the utility
 * singletons, sets the video download directory, loads a font from assets, and initializes the ad
 * SDK. Analytics starts only if the cached config has a stats key. A foreground/background
 * listener keeps QUtils.app_state current, which BaseActivity reads on resume, and sends message
 * 2015 to the "main" handler when the app returns to the foreground. attachBaseContext installs a
 * default uncaught-exception handler and re-enters the main looper inside a catch.
 */
package com.valretro.app.ui.base

import android.app.Application
import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import com.download.manager.M3u8DownLoadManager
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.valretro.app.read.bean.ReadConfig
import com.valretro.app.utils.AppFrontBackHelper
import com.valretro.app.utils.CatchUtils
import com.valretro.app.utils.Logger
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.ScreenUtils
import com.valretro.app.utils.SqlDataUtils
import com.zj.zjsdk.ZjSdk

class MyApplication : Application() {

    private var TAG = "MyApplication"
    var scoreTypeFace: Typeface? = null

    val scoreTypeFace1: Typeface?
        get() = scoreTypeFace

    override fun onCreate() {
        super.onCreate()
        instance = this


        // These inits run before the getAppConfig() reads below, which go through CatchUtils.
        ScreenUtils.init(this)    // 屏幕参数
        QUtils.init(this)         // 全局参数
        CatchUtils.init(this)     // 缓存参数
        ReadConfig.init(this)
        SqlDataUtils.init(this)
        // If filesDir is /x/files, downloads go to /x/files/video.
        M3u8DownLoadManager.getInstance().setSaveDirs(filesDir.toString() + "/video")
        scoreTypeFace = Typeface.createFromAsset(assets, "din_condensed_bold.ttf")

        ZjSdk.setIsDebug(true)
        ZjSdk.init(this, "YOUR_ZJSDK_APP_ID")

        //友盟统计 如果友盟key不为空
        if (CatchUtils.getAppConfig().statsAppKey != "") {
            UMConfigure.setLogEnabled(true)
            UMConfigure.init(this, CatchUtils.getAppConfig().statsAppKey, null, UMConfigure.DEVICE_TYPE_PHONE, null)
            println("友盟初始化KEY: " + CatchUtils.getAppConfig().statsAppKey)

            //设置页面采集模式
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        }

        // APP前后台监听
        AppFrontBackHelper().register(this, object : AppFrontBackHelper.OnAppStatusListener {
            override fun onFront() {
                QUtils.app_state = true
                // Only sent if a screen has registered under "main"; that screen's dealMessage
                // receives what 2015 means.
                if (QUtils.handlers["main"] != null) {
                    QUtils.handlers["main"]!!.sendEmptyMessage(2015)
                }
                Logger.i("AppFrontBackHelper", "onFront")
            }

            override fun onBack() {
                QUtils.app_state = false
                Logger.i("AppFrontBackHelper", "onBack")
            }

        })
    }

    /**
     * attachBaseContext runs before onCreate, so both handlers are in place before any setup code.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Exceptions that reach the top of any thread go to UncaughtExceptionLogger.
        Thread.setDefaultUncaughtExceptionHandler(UncaughtExceptionLogger)

        // The posted task runs once the main looper starts and calls Looper.loop() nested inside
        // it, so later messages are dispatched there. An Exception thrown by any message is logged
        // and the loop is entered again; Errors are not caught here.
        Handler(mainLooper).post {
            while (true) {
                try {
                    Looper.loop()   //try catch Looper
                } catch (e: Exception) {
                    Logger.e("root_Exception", e.toString()+"Looper.loop(): " + e.message)
                }
            }
        }
    }

    companion object {
        /**
         * Assigned at the start of onCreate; reading it earlier throws.
         */
        lateinit var instance: MyApplication
            private set
    }
}
