/*
 * Splash screen that fetches the app's init parameters before anything else runs. A link in the
 * launch intent is first passed to the link library with a StartActivityUmlinkAdapterClosure
 * handler. getInit then runs, and its result is stored in QUtils.initBean and given to
 * CatchUtils.setAppConfig. Only after that is MainActivity started and the splash finished. A null
 * result or a failure leaves the splash open, and a failure also shows a toast.
 */
package com.valretro.app.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.umeng.umlink.MobclickLink
import com.valretro.app.R
import com.valretro.app.bean.InitBean
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.utils.CatchUtils
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.ToastUtils

/**
 * 启动页：获取初始化参数后进入首页
 */
class StartActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)

        // 邀请链接
        if (intent.data != null) {
            // Runs only when the app was opened with data in the launch intent.
            MobclickLink.handleUMLinkURI(this, intent.data, StartActivityUmlinkAdapterClosure())
        }
        initData()
    }

    private fun initData() {
        RClient.getImpl(mActivity, false).getInit(HashMap(), object : ResponseCallBack<InitBean> {
            override fun success(resultBean: InitBean?) {
                if (resultBean == null) return
                // Stored before MainActivity starts, so the config is set by the time that screen
                // opens.
                QUtils.initBean = resultBean
                CatchUtils.setAppConfig(resultBean)
                startActivity(Intent(mActivity, MainActivity::class.java))
                finish()
            }

            override fun fail(msg: String?) {
                // Falls back to "网络异常" when no message is given.
                ToastUtils.showMessage(mActivity, msg ?: "网络异常")
            }
        })
    }

    /**
     * Nothing on this screen registers a click listener.
     */
    override fun click(v: View?, arg: Int) {
    }

    override fun getStateView(): View? {
        // Returns no state view for this layout.
        return null
    }
}
