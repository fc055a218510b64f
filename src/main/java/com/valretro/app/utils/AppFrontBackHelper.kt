/*
 * Reports when the app comes to the foreground or goes to the background by counting started
 * activities through application lifecycle callbacks. register() has to run before any activity
 * starts, or the count will not match. A start that takes the count from 0 to 1 calls onFront, and
 * a stop that brings it back to 0 calls onBack. Moving between the app's own activities fires
 * neither, because Android starts the next activity before it stops the previous one.
 */
package com.valretro.app.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * APP前后台监听：按已启动的Activity数量判断
 */
class AppFrontBackHelper {

    private var mListener: OnAppStatusListener? = null
    private var activityStartCount = 0

    fun register(application: Application, listener: OnAppStatusListener) {
        mListener = listener
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
    }

    fun unRegister(application: Application) {
        application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks)
    }

    private val activityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) {
            activityStartCount++
            if (activityStartCount == 1) {
                mListener?.onFront()
            }
        }

        override fun onActivityStopped(activity: Activity) {
            activityStartCount--
            if (activityStartCount == 0) {
                mListener?.onBack()
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    interface OnAppStatusListener {
        fun onFront()
        fun onBack()
    }
}
