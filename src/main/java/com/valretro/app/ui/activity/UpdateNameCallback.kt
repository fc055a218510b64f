/*
 * Handles the reply to the nickname edit request. Success shows a toast, then runs
 * UpdateNameSuccessRunnable 1000 ms later through a new Handler. Failure shows a toast.
 */
package com.valretro.app.ui.activity

import android.os.Handler

import com.valretro.app.bean.User
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.utils.ToastUtils

class UpdateNameCallback internal constructor(internal val activity: UpdateUserNameActivity, internal val name: String) : ResponseCallBack<User> {
    override fun success(resultBean: User?) {
        ToastUtils.showMessage(activity.mActivity,"修改成功")
        Handler().postDelayed(UpdateNameSuccessRunnable(this), 1000)
    }

    override fun fail(msg: String?) {
        // A null message becomes the text "null" through toString().
        ToastUtils.showMessage(activity.mActivity,msg.toString())
    }
}
