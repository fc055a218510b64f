/*
 * Deletes the signed-in account once the user confirms in a two-button dialog. Only the confirm
 * choice calls logoutAccount. On success, local login state is cleared through CatchUtils.logout,
 * QUtils gets a blank User in place of the old one, and the activity finishes with RESULT_OK. A
 * failed request only shows the server message.
 */
package com.valretro.app.ui.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.bean.User
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.ui.view.GetDialog
import com.valretro.app.utils.CatchUtils
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.ToastUtils

/**
 * 注销账号
 */
class LogoutAccountActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logout_account)
        findViewById<TextView>(R.id.top_title).text = "注销账号"
        findViewById<TextView>(R.id.top_back).setOnClickListener(MyClick())
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(MyClick())
    }

    override fun click(v: View?, arg: Int) {
        when (v!!.id) {
            R.id.top_back -> finish()
            R.id.tv_submit -> GetDialog.titleMessageTwoDialog(mActivity, "注销账号", "注销后账号数据将无法恢复，是否确定注销", "取消", "确定", object : GetDialog.OnClick {
                override fun click(position: Int) {
                    // Position 1 is the second button, "确定"; position 0, "取消", sends no request.
                    if (position == 1) cancelAccount()
                }
            })
        }
    }

    private fun cancelAccount() {
        // No parameters are sent; the request alone names the action.
        RClient.getImpl(mActivity).logoutAccount(mutableMapOf(), object : ResponseCallBack<Any> {
            override fun success(resultBean: Any?) {
                CatchUtils.logout()
                // Later reads of QUtils.getUser() get a fresh User object instead of the deleted
                // account.
                QUtils.setUser(User())
                ToastUtils.showMessage(mActivity, "账号已注销")
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun fail(msg: String?) {
                ToastUtils.showMessage(mActivity, msg.toString())
            }
        })
    }

    override fun getStateView(): View? {
        return findViewById(R.id.top_view_state)
    }
}
