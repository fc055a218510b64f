/*
 * Binds a phone number to the current user in two steps, using the forget-password layout. The
 * first step requests a code with type "bind" and the second submits the number with the code.
 * Both requests are built from one map seeded with tel, which is read from the field at tap time.
 * On success, the number is copied onto the user from QUtils.getUser(), RESULT_OK is set and the
 * screen finishes.
 */
package com.valretro.app.ui.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.valretro.app.R
import com.valretro.app.bean.User
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.ToastUtils

/**
 * 绑定手机：验证码发到要绑定的手机号
 */
class BindPhoneActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is reused, so the input ids keep their forgetPwd prefix.
        setContentView(R.layout.activity_forget)
        findViewById<TextView>(R.id.top_title).text = "绑定手机"
        findViewById<TextView>(R.id.top_back).setOnClickListener(MyClick())
        findViewById<TextView>(R.id.tv_phone_code).setOnClickListener(MyClick())
        findViewById<TextView>(R.id.forgetPwd_tv_submit).setOnClickListener(MyClick())
    }

    override fun click(v: View?, arg: Int) {
        // Both fields are read on every click, back included, so each request carries the text
        // exactly as it is when tapped.
        val tel = findViewById<EditText>(R.id.forgetPwd_et_phone).text.toString()
        val code = findViewById<EditText>(R.id.forgetPwd_et_code).text.toString()
        val map = mutableMapOf<String, Any>()
        map["tel"] = tel
        when (v!!.id) {
            R.id.top_back -> finish()
            R.id.tv_phone_code -> {
                if (tel.isEmpty()) {
                    Toast.makeText(mActivity, "手机号为空", Toast.LENGTH_SHORT).show()
                    return
                }
                // The code request carries only tel and type; the submit request carries tel and
                // code instead.
                map["type"] = "bind"
                RClient.getImpl(mActivity).sendPhoneCode(map, object : ResponseCallBack<User> {
                    override fun success(resultBean: User?) {
                        ToastUtils.showMessage(mActivity, "发送成功")
                    }

                    override fun fail(msg: String?) {
                        // A null message is shown as the text "null", because toString is called
                        // on a nullable String.
                        ToastUtils.showMessage(mActivity, msg.toString())
                    }
                })
            }
            R.id.forgetPwd_tv_submit -> {
                if (tel.isEmpty() || code.isEmpty()) {
                    Toast.makeText(mActivity, "内容不能为空", Toast.LENGTH_SHORT).show()
                    return
                }
                map["code"] = code
                RClient.getImpl(mActivity).bindPhone(map, object : ResponseCallBack<User> {
                    override fun success(resultBean: User?) {
                        // Copies the bound number onto the user object returned by
                        // QUtils.getUser().
                        QUtils.getUser().tel = tel
                        ToastUtils.showMessage(mActivity, "绑定成功")
                        // RESULT_OK tells a caller that started this screen for a result that the
                        // binding succeeded.
                        setResult(Activity.RESULT_OK)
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
