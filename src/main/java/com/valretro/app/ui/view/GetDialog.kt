/*
 * Builds and shows small modal dialogs with the CustomDialog style. Most variants go through
 * hintDialog, which fills the title, text and confirm button, and adds a cancel button only when a
 * cancel label is given. textMenuPopupWindow builds a bottom list of text rows instead. Every
 * button dismisses the dialog before calling OnClick, and each builder returns the shown dialog so
 * callers can close it themselves.
 */
package com.valretro.app.ui.view

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valretro.app.R
import com.valretro.app.utils.QUtils

/**
 * 通用弹窗
 */
class GetDialog {

    interface OnClick {
        fun click(position: Int)
    }

    companion object {

        // 标题、内容、确定按钮（可带取消按钮）的弹窗：取消回调 0，确定回调 1（单按钮时 0）
        private fun hintDialog(activity: Activity, title: String, text: String, button: String, onClick: OnClick?, cancel: String? = null): Dialog {
            val dialog = Dialog(activity, R.style.CustomDialog)
            dialog.setContentView(R.layout.dialog_hint)
            dialog.findViewById<TextView>(R.id.dialog_title).text = title
            dialog.findViewById<TextView>(R.id.dialog_text).text = text
            val submit = dialog.findViewById<TextView>(R.id.dialog_submit)
            submit.text = button
            submit.setOnClickListener {
                dialog.dismiss()
                // Confirm reports 1 when a cancel button exists and 0 when it is the only button,
                // so single-button callers treat 0 as confirm.
                onClick?.click(if (cancel == null) 0 else 1)
            }
            if (cancel != null) {
                val tvCancel = dialog.findViewById<TextView>(R.id.dialog_cancel)
                tvCancel.text = cancel
                tvCancel.visibility = android.view.View.VISIBLE
                tvCancel.setOnClickListener {
                    dialog.dismiss()
                    onClick?.click(0)
                }
            }
            dialog.show()
            return dialog
        }

        // 权限说明，确定后申请权限
        fun getUserPermissionHint(activity: Activity, onClick: OnClick): Dialog {
            // Single button, so confirm arrives as 0.
            return hintDialog(activity, "权限申请", activity.getString(R.string.permission_hint), "确定", onClick)
        }

        // 公告
        fun startAppNoticePop(activity: Activity, notice: String): Dialog {
            // No callback; the button only closes the dialog.
            return hintDialog(activity, "公告", notice, "我知道了", null)
        }
    
        // 标题 + 内容 + 两个按钮
        fun titleMessageTwoDialog(activity: Activity, title: String, message: String, left: String, right: String, onClick: OnClick): Dialog {
            // left becomes the cancel button and right the confirm one: left reports 0, right
            // reports 1.
            return hintDialog(activity, title, message, right, onClick, left)
        }

        // 底部文字菜单，回调所选下标
        fun textMenuPopupWindow(activity: Activity, items: MutableList<String>, onClick: OnClick): Dialog {
            val dialog = Dialog(activity, R.style.CustomDialog)
            val layout = LinearLayout(activity)
            layout.orientation = LinearLayout.VERTICAL
            layout.setBackgroundColor(ContextCompat.getColor(activity, R.color.white))
            items.forEachIndexed { index, item ->
                val tv = TextView(activity)
                tv.text = item
                tv.gravity = Gravity.CENTER
                // Each row is 48dp tall and 280dp wide with centered text, and reports its index
                // in items.
                tv.height = QUtils.dip2px(activity, 48)
                tv.setOnClickListener {
                    dialog.dismiss()
                    onClick.click(index)
                }
                layout.addView(tv, LinearLayout.LayoutParams(QUtils.dip2px(activity, 280), LinearLayout.LayoutParams.WRAP_CONTENT))
            }
            dialog.setContentView(layout)
            // Anchors the menu to the bottom of the screen.
            dialog.window?.setGravity(Gravity.BOTTOM)
            dialog.show()
            return dialog
        }

        // 签到奖励
        fun signAwardPop(activity: Activity, award: String, onClick: OnClick): Dialog {
            // Single button, so the callback receives 0.
            return hintDialog(activity, "签到成功", "获得 $award 金币", "知道了", onClick)
        }
    }
}
