/*
 * Completes sign-in once the time request answers by sending the first task's type, tid 0 and the
 * returned time. On success it shows a toast, calls initData and opens the award popup; both
 * failure paths show the server message.
 */
package com.valretro.app.ui.activity

import com.valretro.app.bean.EmailKeyDataBean
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.view.GetDialog
import com.valretro.app.utils.ToastUtils

class WelfareItemClickCallback(var itemClick: WelfareItemClick) : ResponseCallBack<EmailKeyDataBean> {
    override fun success(emailKeyDataBean: EmailKeyDataBean?) {
        var map = LinkedHashMap<String, Any>()
        map["type"] = itemClick.activity.mTaskList.list[0].type
        map["tid"] = 0
        map["time"] = emailKeyDataBean!!.time
        RClient.getImpl(itemClick.activity.mActivity).getTaskSend(map, object : ResponseCallBack<Any> {
            override fun success(t: Any?) {
                ToastUtils.showMessage(itemClick.activity.mActivity, "签到成功")
                itemClick.activity.initData()
                // The award shown is signin[qdnum] from mTaskList as it stands when this runs:
                // with qdnum 2 that is signin[2], the third day's reward.
                GetDialog.signAwardPop(itemClick.activity.mActivity, itemClick.activity.mTaskList.signin[itemClick.activity.mTaskList.qdnum], SignAwardClick())
            }

            override fun fail(errorMsg: String?) {
                ToastUtils.showMessage(itemClick.activity.mActivity, "$errorMsg")
            }
        })
    }

    override fun fail(errorMsg: String?) {
        ToastUtils.showMessage(itemClick.activity.mActivity, "$errorMsg")
    }
}
