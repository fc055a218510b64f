/*
 * Redeems a card code typed by the user. The code is trimmed and rejected if empty, then sent as
 * "pass", and the result is shown under the button. A response type of 1 is shown as VIP days, and
 * any other type is shown as coins.
 */
package com.valretro.app.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.bean.ExchangeBean
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.ToastUtils

/**
 * 卡密兑换：输入在外面买到的卡密，兑换VIP天数或金币
 */
class CamiloExchangeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camilo_exchange)
        findViewById<TextView>(R.id.top_title).text = "卡密兑换"
        findViewById<TextView>(R.id.top_back).setOnClickListener(MyClick())
        // The button gets a rounded background built by QUtils with radius 22 in the theme colour.
        findViewById<TextView>(R.id.tv_exchange).background = QUtils.getGradientDrawable(mActivity, 22, R.color.theme_color)
        findViewById<TextView>(R.id.tv_exchange).setOnClickListener(MyClick())
    }

    private fun exchange() {
        val card = findViewById<EditText>(R.id.et_card).text.toString().trim()
        if (card == "") {
            ToastUtils.showMessage(mActivity, "请输入卡密")
            return
        }
        val map = LinkedHashMap<String, Any>()
        map["pass"] = card
        RClient.getImpl(mActivity).getUserCard(map, object : ResponseCallBack<ExchangeBean> {
            override fun success(t: ExchangeBean?) {
                ToastUtils.showMessage(mActivity, "兑换成功")
                // The result line stays as it was until a redemption succeeds.
                findViewById<TextView>(R.id.tv_result).text = if (t!!.type == 1) "获得 ${t.day} 天VIP" else "获得 ${t.cion} 金币"
            }

            override fun fail(errorMsg: String?) {
                // The template turns a null message into the text "null".
                ToastUtils.showMessage(mActivity, "$errorMsg")
            }
        })
    }

    override fun click(v: View?, arg: Int) {
        when (v!!.id) {
            R.id.top_back -> finish()
            R.id.tv_exchange -> exchange()
        }
    }

    override fun getStateView(): View? {
        return findViewById(R.id.top_view_state)
    }
}
