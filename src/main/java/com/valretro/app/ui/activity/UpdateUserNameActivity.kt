/*
 * Screen for editing the current user's nickname. onCreate fills the field from QUtils.getUser()
 * and routes the submit and back buttons through MyClick to click(). A TextWatcher turns submit
 * grey and unclickable while the field is empty. On submit, click() checks the text again and
 * updateName sends it through RClient, with UpdateNameCallback handling the reply.
 */
package com.valretro.app.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.valretro.app.R
import com.valretro.app.net.RClient
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.ToastUtils

import kotlinx.android.synthetic.main.update_name_activity.*

class UpdateUserNameActivity : BaseActivity() {

    override fun getStateView(): View? {
        return top_view_state
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.update_name_activity)
        top_title.text = "修改昵称"

        tv_submit.setOnClickListener(MyClick())
        top_back.setOnClickListener(MyClick())

        et_name.setText(QUtils.getUser().nickname)

        // The watcher is added after setText, so it does not run for the prefilled text; the
        // initial enabled style is set here instead.
        tv_submit.background = QUtils.getGradientDrawable(mActivity, 5,R.color.theme_color)

        et_name.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isEmpty()) {
                    // Setting isClickable after setOnClickListener matters, because setting a
                    // click listener makes the view clickable again.
                    tv_submit.isClickable = false
                    tv_submit.background = QUtils.getGradientDrawable(mActivity, 5,R.color.color_99)
                } else {
                    tv_submit.isClickable = true
                    tv_submit.background = QUtils.getGradientDrawable(mActivity, 5,R.color.theme_color)
                }

            }
        })
    }

    override fun click(v: View?, type: Int) {
        when (v!!.id) {
            com.halihali.app.R.id.top_back -> {
                this@UpdateUserNameActivity.finish()
            }
            com.halihali.app.R.id.tv_submit -> {
                val name = et_name.text.toString()
                // Only the exact empty string is rejected, so a name such as " " with a single
                // space is still sent.
                if (name == "") {
                    ToastUtils.showMessage(mActivity,"昵称不能为空!")
                } else {
                    updateName(name)
                }
            }
        }
    }

    fun updateName(name: String) {
        val params = mutableMapOf<String, Any>()
        params["nickname"] = name
        // The request map holds one entry, nickname. The callback keeps this activity and the name
        // for use after the response.
        RClient.getImpl(mActivity).getUserEdit(params, UpdateNameCallback(this, name))
    }
}
