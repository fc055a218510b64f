/*
 * Signs a user in with a phone number and password. The submit button reads both fields, rejects
 * empty input locally, then posts them to userLogin. On success the returned User goes to
 * CatchUtils.login and QUtils.setUser, a reading-record upload service is started, and the
 * activity finishes with RESULT_OK so a caller that started it for a result can react. On failure
 * the server message is shown and the form stays open, while the forget link opens
 * ForgetPwdActivity.
 */
package com.valretro.app.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.valretro.app.R
import com.valretro.app.bean.User
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.services.UploadingCacheService
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.utils.CatchUtils
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.ToastUtils

/**
 * 登录：手机号 + 密码
 */
class LoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        findViewById<TextView>(R.id.top_title).text = "登录"
        findViewById<TextView>(R.id.top_back).setOnClickListener(MyClick())
        findViewById<TextView>(R.id.login_tv_submit).setOnClickListener(MyClick())
        findViewById<TextView>(R.id.login_tv_forget).setOnClickListener(MyClick())
        // Gives the submit button a theme-colored gradient background, with 4 passed as the radius
        // argument.
        findViewById<TextView>(R.id.login_tv_submit).background = QUtils.getGradientDrawable(mActivity, 4, R.color.theme_color)
    }

    override fun click(v: View?, arg: Int) {
        when (v!!.id) {
            R.id.top_back -> finish()
            R.id.login_tv_forget -> startActivity(Intent(mActivity, ForgetPwdActivity::class.java))
            R.id.login_tv_submit -> {
                val tel = findViewById<EditText>(R.id.login_et_phone).text.toString()
                val pass = findViewById<EditText>(R.id.login_et_pass).text.toString()
                // Neither field is trimmed, so input made only of spaces passes this check.
                if (tel.isEmpty() || pass.isEmpty()) {
                    Toast.makeText(mActivity, "内容不能为空", Toast.LENGTH_SHORT).show()
                    return
                }
                login(tel, pass)
            }
        }
    }

    private fun login(tel: String, pass: String) {
        // The server expects the keys "tel" and "pass".
        val map = mutableMapOf<String, Any>()
        map["tel"] = tel
        map["pass"] = pass
        RClient.getImpl(mActivity).userLogin(map, object : ResponseCallBack<User> {
            override fun success(resultBean: User?) {
                // Both helpers receive the user before the sync service starts and before
                // RESULT_OK is returned.
                CatchUtils.login(resultBean!!)
                QUtils.setUser(resultBean)
                // 同步阅读记录
                startService(Intent(mActivity, UploadingCacheService::class.java))
                ToastUtils.showMessage(mActivity, "登录成功")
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
