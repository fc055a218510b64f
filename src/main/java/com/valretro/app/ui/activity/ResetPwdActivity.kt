/*
 * Changes the password. Submit reads the old and new password fields and stops with a toast if
 * either is empty; otherwise it sends both to resetPwd. Success shows a toast and closes the
 * screen, and failure shows the server message and keeps the input for another try.
 */
package com.valretro.app.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.valretro.app.R
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.utils.ToastUtils

/**
 * 修改密码：原密码 + 新密码
 */
class ResetPwdActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_pwd)
        findViewById<TextView>(R.id.top_title).text = "修改密码"
        findViewById<TextView>(R.id.top_back).setOnClickListener(MyClick())
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(MyClick())
    }

    override fun click(v: View?, arg: Int) {
        when (v!!.id) {
            R.id.top_back -> finish()
            R.id.tv_submit -> {
                val pass = findViewById<EditText>(R.id.et_old_pass).text.toString()
                val newPass = findViewById<EditText>(R.id.et_new_pass).text.toString()
                // Only emptiness is checked; the new password is not compared with the old one and
                // no length rule is applied here.
                if (pass.isEmpty() || newPass.isEmpty()) {
                    Toast.makeText(mActivity, "内容不能为空", Toast.LENGTH_SHORT).show()
                    return
                }
                // Server keys are "pass" for the current password and "newpass" for the
                // replacement.
                val map = mutableMapOf<String, Any>()
                map["pass"] = pass
                map["newpass"] = newPass
                RClient.getImpl(mActivity).resetPwd(map, object : ResponseCallBack<Any> {
                    // The result body is not read; reaching success is enough.
                    override fun success(resultBean: Any?) {
                        ToastUtils.showMessage(mActivity, "修改成功")
                        finish()
                    }

                    override fun fail(msg: String?) {
                        ToastUtils.showMessage(mActivity, msg.toString())
                    }
                })
            }
        }
    }

    override fun getStateView(): View? {
        return findViewById(R.id.top_view_state)
    }
}
