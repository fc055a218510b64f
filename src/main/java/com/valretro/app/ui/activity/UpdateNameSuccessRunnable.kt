/*
 * Stores the new nickname on the cached user before finishing, so the caller can read the updated
 * user from QUtils once it gets RESULT_OK.
 */
package com.valretro.app.ui.activity

import android.app.Activity

import com.valretro.app.utils.QUtils

// 修改昵称成功：保存新昵称，回传结果并关闭
class UpdateNameSuccessRunnable(private val callback: UpdateNameCallback) : Runnable {
    override fun run() {
        QUtils.getUser().nickname = callback.name
        callback.activity.setResult(Activity.RESULT_OK)
        callback.activity.finish()
    }
}
