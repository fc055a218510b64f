/*
 * Dialog callback that ignores every button position and runs no action.
 */
package com.valretro.app.ui.activity

import com.valretro.app.ui.view.GetDialog

/**
 * 签到奖励弹窗：“知道了”只关闭弹窗
 */
class SignAwardClick : GetDialog.OnClick {
    override fun click(position: Int) {
    }
}
