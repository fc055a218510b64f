/*
 * Handles a tap on a row of the FragmentMine settings list by reading that row's type code and
 * opening the matching screen. Type 1 goes to the profile screen or to login and returns at once.
 * Types 4, 5 and 7 set a flag that sends a logged-out user to LoginActivity with request code 123
 * in place of the target. Type 3 asks for camera permission and opens the QR screen from the
 * permission callback.
 */
package com.valretro.app.ui.fragment

import android.content.Intent
import com.tbruyelle.rxpermissions3.RxPermissions
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.ui.activity.AboutActivity
import com.valretro.app.ui.activity.CamiloExchangeActivity
import com.valretro.app.ui.activity.FeedbackEditActivity
import com.valretro.app.ui.activity.InviteFriendsActivity
import com.valretro.app.ui.activity.LoginActivity
import com.valretro.app.ui.activity.MineCommentActivity
import com.valretro.app.ui.activity.MiracastActivity
import com.valretro.app.ui.activity.QrCodeActivity
import com.valretro.app.ui.activity.UserInfoActivity
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.ToastUtils

class FragmentMineRecyclerViewClickClosure(private val mine: FragmentMine) : OnRecyclerViewClickListener {
    override fun click(position: Int) {
        var intent: Intent? = null
        var isLogin = false
        // A type not listed here leaves intent null, so nothing opens.
        when (mine.settingList[position].type) {
            1 -> {

                if (QUtils.getUser().isLogin) {
                    // The profile screen and the login screen use different request codes, 300 and
                    // 123, so FragmentMine can tell their results apart.
                    mine.startActivityForResult(Intent(mine.context, UserInfoActivity::class.java), 300)
                } else {
                    mine.startActivityForResult(Intent(mine.context, LoginActivity::class.java), 123)
                }
                return
            }
            2 -> {
                intent = Intent(mine.activity, InviteFriendsActivity::class.java)
            }
            3 -> {
                //启用 扫一扫
                val rxPermissions = RxPermissions(mine.activity!!)
                // The permission result arrives in this callback. On denial it shows a toast and
                // opens nothing.
                rxPermissions.request(*mine.PERMISSIONS_All_CAMERA).subscribe { aBoolean ->
                    if (!aBoolean!!) {
                        ToastUtils.showMessage(mine.context!!, "需要照相机权限，无法获取权限，请在设置中授权")
                        return@subscribe
                    }
                    isLogin = true
                    // Type 3 leaves intent null, so the check after the when starts nothing for
                    // it. The QR screen opens only from here.
                    mine.startActivity(Intent(mine.activity, QrCodeActivity::class.java))
                }
            }
            4 -> {
                isLogin = true
                intent = Intent(mine.activity, CamiloExchangeActivity::class.java)
            }

            5 -> {
                isLogin = true
                intent = Intent(mine.activity, MineCommentActivity::class.java)
            }

            6 -> {
                intent = Intent(mine.activity, MiracastActivity::class.java)
            }
            7 -> {
                isLogin = true
                intent = Intent(mine.activity, FeedbackEditActivity::class.java)
            }
            8 -> {
                intent = Intent(mine.activity, AboutActivity::class.java)
            }
        }
        // For example, type 5 while logged out opens LoginActivity with code 123 and not
        // MineCommentActivity. Types 2, 6 and 8 open their screen whatever the login state.
        if (isLogin && !QUtils.getUser().isLogin)
            mine.startActivityForResult(Intent(mine.context, LoginActivity::class.java), 123)
        else
            if (null != intent) mine.startActivity(intent)
    }

}
