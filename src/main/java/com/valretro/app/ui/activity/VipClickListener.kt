package com.valretro.app.ui.activity

import android.content.Intent
import android.view.View
import com.valretro.app.utils.QUtils

internal class VipClickListener(private val owner: VideoDetailsActivityOnConfigurationChangedClosure) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (QUtils.getUser().isLogin) {
            if (QUtils.getUser().vip == 1) {
                owner.activity.countdown = -1
            } else {
                val intent = Intent(owner.activity.mActivity, VipPayActivity::class.java)
                intent.putExtra("type", "vip")
                owner.activity.startActivityForResult(intent, owner.activity.CODE_VIP)
            }
        } else {
            owner.activity.startActivityForResult(
                Intent(owner.activity.mActivity, LoginActivity::class.java), 123
            )
        }
    }

}
