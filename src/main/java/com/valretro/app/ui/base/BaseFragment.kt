/*
 * Base class for lazily loaded fragments. It inflates the subclass layout once and returns the
 * same root view on later onCreateView calls, detaching it from its old parent first. initData
 * runs from LazyLoadFragment's first-visible hook. Like BaseActivity, it can register a MyHandler
 * in QUtils.handlers under addHandler()'s key so that messages reach dealMessage. On destroy it
 * removes that entry only if the map still holds this fragment's handler.
 */
package com.valretro.app.ui.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valretro.app.utils.QUtils
import java.lang.ref.WeakReference

abstract class BaseFragment : LazyLoadFragment() {

    // 定义全局变量
    var mActivity: Activity? = null
        protected set
    protected var mInflater: LayoutInflater? = null

    protected var rootView: View? = null

    inner class MyClick(var arg: Int = 1) : View.OnClickListener {
        override fun onClick(v: View?) {
            this@BaseFragment.click(v, arg)
        }
    }

    // 获取布局文件
    protected abstract fun getLayout(): Int

    // 虚方法，等待子类重写
    protected abstract fun click(v: View?, arg: Int)

    // 全局handler
    protected lateinit var handler: MyHandler
    private var handlerName = ""

    protected open fun addHandler(): String {
        return ""
    }

    open fun initData(){}
    open fun initView(rootView: View){}

    companion object {
        class MyHandler(fragment: BaseFragment) : Handler(Looper.getMainLooper()) {

            /**
             * A weak reference, so queued messages do not keep the fragment reachable; messages
             * for a collected fragment are ignored.
             */
            private var reference: WeakReference<BaseFragment> = WeakReference(fragment)

            // 重写handleMessage
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                val fragment = reference.get()
                if (fragment != null) {
                    fragment.dealMessage(msg)
                }

            }

        }
    }

    // 虚方法，等待子类重写
    protected open fun dealMessage(msg: Message) {

    }

    /**
     * Data loading waits for the fragment's first visibility rather than view creation.
     */
    protected override fun onFragmentFirstVisible() {
        initData()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This runs on every onCreateView, so each view recreation makes a new handler and
        // replaces the map entry.
        handlerName = addHandler()
        println("addHandler*************" + handlerName)
        if (handlerName != "") {
            handler = MyHandler(this)
            QUtils.handlers[handlerName] = handler
        }

        mActivity = activity

        if (rootView == null) {
            // Inflation and initView happen once per instance; later calls reuse this view.
            rootView = layoutInflater.inflate(getLayout(), container, false)
            initView(rootView!!)
        } else {
            // A view can have only one parent; returning one still attached to its old container
            // would make the framework's addView throw.
            if (rootView!!.parent != null) {
                val parent = rootView!!.parent
                (parent as ViewGroup).removeView(rootView)
            }
        }
        return rootView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host context is not an Activity.
        mActivity = context as Activity
    }

    override fun onDestroy() {
        super.onDestroy()
        // The equality check keeps a newer instance's handler, registered under the same key, from
        // being removed.
        if (handlerName != "" && QUtils.handlers[handlerName] == handler) {
            QUtils.handlers.remove(handlerName)
        }
    }
}
