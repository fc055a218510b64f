package com.valretro.app.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.ui.base.BaseActivity

/**
 * 扫一扫（页面内容随其 issue 加入）
 */
class QrCodeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plain)
        findViewById<TextView>(R.id.top_title).text = "扫一扫"
        findViewById<TextView>(R.id.top_back).setOnClickListener(MyClick())
    }

    override fun click(v: View?, arg: Int) {
        when (v!!.id) {
            R.id.top_back -> finish()
        }
    }

    override fun getStateView(): View? {
        return findViewById(R.id.top_view_state)
    }
}
