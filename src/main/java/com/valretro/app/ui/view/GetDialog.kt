package com.valretro.app.ui.view

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.valretro.app.R

/**
 * 通用弹窗
 */
class GetDialog {

    interface OnClick {
        fun click(position: Int)
    }

    companion object {

        // 标题、内容、确定按钮的弹窗
        private fun hintDialog(activity: Activity, title: String, text: String, button: String, onClick: OnClick?): Dialog {
            val dialog = Dialog(activity, R.style.CustomDialog)
            dialog.setContentView(R.layout.dialog_hint)
            dialog.findViewById<TextView>(R.id.dialog_title).text = title
            dialog.findViewById<TextView>(R.id.dialog_text).text = text
            val submit = dialog.findViewById<TextView>(R.id.dialog_submit)
            submit.text = button
            submit.setOnClickListener {
                dialog.dismiss()
                onClick?.click(0)
            }
            dialog.show()
            return dialog
        }

        // 权限说明，确定后申请权限
        fun getUserPermissionHint(activity: Activity, onClick: OnClick): Dialog {
            return hintDialog(activity, "权限申请", activity.getString(R.string.permission_hint), "确定", onClick)
        }

        // 公告
        fun startAppNoticePop(activity: Activity, notice: String): Dialog {
            return hintDialog(activity, "公告", notice, "我知道了", null)
        }
    }
}
