/*
 * Callback for the host request: on a non-null result it stores the returned host through
 * QUtils.setHostUrl; a failure is silently ignored.
 */
package com.valretro.app.ui.activity

import com.valretro.app.bean.HostBean
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.utils.QUtils

class MainActivityGetWhiteListClosure :ResponseCallBack<HostBean> {
    override fun success(resultBean: HostBean?) {
        if (resultBean != null) {
            QUtils.setHostUrl(resultBean.host)
        }
    }

    override fun fail(msg: String?) {

    }

}
