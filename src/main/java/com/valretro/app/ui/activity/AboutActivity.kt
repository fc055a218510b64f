/*
 * About screen that shows the installed version name and, when init data is available, the support
 * QQ, email and Telegram site. The back button finishes the activity.
 */
package com.valretro.app.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.utils.QUtils

/**
 * 关于我们：应用名、版本和联系方式
 */
class AboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        findViewById<TextView>(R.id.top_title).text = "关于我们"
        findViewById<TextView>(R.id.top_back).setOnClickListener(MyClick())
        // The version name is read from PackageManager for this app's own package.
        findViewById<TextView>(R.id.tv_about_version).text = "版本 v" + packageManager.getPackageInfo(packageName, 0).versionName
        // Without init data, the contact lines keep their layout text, while the version is
        // already filled in.
        val initBean = QUtils.getInitBean() ?: return
        findViewById<TextView>(R.id.tv_about_qq).text = "客服QQ：" + initBean.qq
        findViewById<TextView>(R.id.tv_about_email).text = "邮箱：" + initBean.contactEmail
        findViewById<TextView>(R.id.tv_about_site).text = "Telegram：" + initBean.site
    }

    /**
     * Only top_back is handled here.
     */
    override fun click(v: View?, arg: Int) {
        when (v!!.id) {
            R.id.top_back -> finish()
        }
    }

    override fun getStateView(): View? {
        return findViewById(R.id.top_view_state)
    }
}
