/*
 * Holds shared one-off requests; commentReport sends a report for a comment id through the
 * ServiceImpl from RClient.getImpl and toasts the outcome on the calling activity.
 */
package com.valretro.app.net

import android.app.Activity

import com.valretro.app.utils.ToastUtils

class CommonRequest {

    companion object {

        //举报评论
        fun commentReport(activity: Activity, cid: Int) {

            // An id of 0 sends nothing and shows no toast.
            if(cid == 0)
                return

            var mMap = mutableMapOf<String, Any>()
            mMap["id"] = cid

            // getImpl is called with its default, so the loading dialog is shown before the
            // request is handed to getCommentReport.
            RClient.getImpl(activity).getCommentReport(mMap, object : ResponseCallBack<Any> {
                override fun success(resultBean: Any?) {
                    ToastUtils.showMessage(activity, "举报成功!")
                }

                override fun fail(msg: String?) {
                    // The failure message from the callback is shown as the toast text.
                    ToastUtils.showMessage(activity, msg!!)
                }
            })

        }


    }

}
