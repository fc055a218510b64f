/*
 * Base class for the app's screens. On create it can register a main-thread MyHandler in the
 * shared QUtils.handlers map under the key from addHandler(), and on destroy it removes that key,
 * so other code can post messages that reach dealMessage while the screen exists. On each start it
 * sets the height of the subclass's status-bar view. On resume it reports to the analytics agent
 * and may show a full-screen MyAlertDialogFragment. MyClick sends clicks to click() with a fixed
 * int tag.
 */
package com.valretro.app.ui.base

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.umeng.analytics.MobclickAgent
import com.valretro.app.R
import com.valretro.app.ui.view.MyAlertDialogFragment
import com.valretro.app.utils.CatchUtils
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.ScreenUtils
import com.valretro.app.utils.StatusBarUtil
import java.lang.ref.WeakReference

abstract class BaseActivity : AppCompatActivity(), MyAlertDialogFragment.ConfirmListener {

    // 定义全局变量
    lateinit var mActivity: Activity
        protected set // 声明为protected

    // 内部类
    inner class MyClick(var arg: Int = 1) : View.OnClickListener {
        override fun onClick(v: View?) {
            this@BaseActivity.click(v, arg)
        }
    }

    // 虚方法，等待子类重写
    protected abstract fun click(v: View?, arg: Int)

    // 虚方法，等待子类重写
    protected abstract fun getStateView() : View?

    // 全局handler
    protected lateinit var handler: MyHandler
    private var handlerName = ""

    /**
     * Return a non-empty key to get a handler registered under it; an empty string means no
     * handler.
     */
    protected open fun addHandler(): String {
        return ""
    }

    companion object {
        class MyHandler(activity: BaseActivity) : Handler(Looper.getMainLooper()) {

            /**
             * A weak reference, so a queued message does not keep a destroyed activity reachable;
             * if the activity has been collected, the message is dropped.
             */
            private var reference: WeakReference<BaseActivity> = WeakReference(activity)

            // 重写handleMessage
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                val activity = reference.get()
                if (activity != null) {
                    activity.dealMessage(msg)
                }

            }

        }
    }

    // 虚方法，等待子类重写
    protected open fun dealMessage(msg: Message) {

    }

    // 虚方法
    override fun onClickComplete(unlocked: Boolean) {

    }

    // alert 弹窗
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)

        // The dialog appears only when getAppLock() is false and app_state is true, which
        // MyApplication sets while the app is in the foreground.
        if (!CatchUtils.getAppLock()) {
            if (QUtils.app_state) {
                val alert = MyAlertDialogFragment()
                alert.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
                alert.show(supportFragmentManager, "")
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // 获取状态栏的view 并且设置状态栏的高度
        var stateView = getStateView()
        if (stateView != null) {
            // This runs on every start, so the view must already have layoutParams when onStart
            // runs.
            stateView.layoutParams.height = ScreenUtils.getStateHeight()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Assigned first, so everything later in onCreate can use mActivity.
        mActivity = this
        handlerName = addHandler()
        if (handlerName != "") {
            handler = MyHandler(this)
            // Assigning to an existing key replaces the handler stored there.
            QUtils.handlers[handlerName] = handler
        }

        StatusBarUtil.setStatusTextColor(true, mActivity)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (handlerName != "") {
            // Removes whatever handler is stored under this key at that moment.
            QUtils.handlers.remove(handlerName)
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onStop() {
        super.onStop()
    }

}
