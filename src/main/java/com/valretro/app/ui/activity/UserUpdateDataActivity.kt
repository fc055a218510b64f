/*
 * Edits the user's gender. The radio group starts from the cached user, and submit sends the
 * choice to getUserEdit. The cached user is updated only after the server accepts the change, and
 * then the activity finishes with RESULT_OK.
 */
package com.valretro.app.ui.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.bean.User
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.ToastUtils

/**
 * 编辑资料：性别
 */
class UserUpdateDataActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_update_data)
        findViewById<TextView>(R.id.top_title).text = "编辑资料"
        findViewById<TextView>(R.id.top_back).setOnClickListener(MyClick())
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(MyClick())
        // A sex of 2 checks woman; any other value, such as 0, checks man.
        findViewById<RadioGroup>(R.id.rg_sex).check(if (QUtils.getUser().sex == 2) R.id.rb_woman else R.id.rb_man)
    }

    override fun click(v: View?, arg: Int) {
        when (v!!.id) {
            R.id.top_back -> finish()
            R.id.tv_submit -> {
                // Maps the radio choice to 2 for woman and 1 for man, the same codes read in
                // onCreate.
                val sex = if (findViewById<RadioGroup>(R.id.rg_sex).checkedRadioButtonId == R.id.rb_woman) 2 else 1
                val map = mutableMapOf<String, Any>()
                map["sex"] = sex
                RClient.getImpl(mActivity).getUserEdit(map, object : ResponseCallBack<User> {
                    override fun success(resultBean: User?) {
                        // The local value is set from the choice that was sent, since the returned
                        // User is not read.
                        QUtils.getUser().sex = sex
                        ToastUtils.showMessage(mActivity, "保存成功")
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
