/*
 * Runnable that shows the startup prompts in order. It asks for permissions when the list is
 * non-empty, shows the update window when QUtils.initBean is set, and finally shows a notice popup
 * if the init data carries one.
 */
package com.valretro.app.ui.activity

import com.valretro.app.bean.InitBean
import com.valretro.app.ui.view.GetDialog
import com.valretro.app.utils.QUtils

internal class MainActivityInitViewClosure(internal val activity: MainActivity,
                                           internal val list: List<String>) : Runnable {
    override fun run() {
        if (list.isNotEmpty()) {
            GetDialog.getUserPermissionHint(activity.mActivity, PermissionRequestClick(this))
        }
        if (QUtils.initBean != null) {
            activity.showUpdateWindow(QUtils.initBean!!.updateBean!!)
        }
        // With no init data the method stops here, so the notice popup is shown only when initBean
        // exists.
        val initBean: InitBean = QUtils.initBean ?: return
        if (initBean.notice.isNotEmpty()) {
            GetDialog.startAppNoticePop(activity.mActivity, initBean.notice)
        }
    }

}
