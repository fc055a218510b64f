/*
 * Builds the parameter map shared by requests: the user's token, plus inviterId and agentid from
 * the companion only when they are non-null at construction.
 */
package com.valretro.app.net

import com.valretro.app.utils.QUtils

/**
 * 每个请求都带的公共参数
 */
class RequestBean {

    val map = HashMap<String, Any>()

    init {
        map["token"] = QUtils.getUser().token
        if (inviterId != null) map["inviterId"] = inviterId!!
        if (agentid != null) map["agentid"] = agentid!!
    }

    companion object {
        // 友盟 U-Link 邀请参数
        var inviterId: String? = null
        var agentid: String? = null
    }
}
