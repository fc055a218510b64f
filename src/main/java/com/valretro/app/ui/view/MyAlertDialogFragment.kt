/*
 * Shows a non-cancelable password dialog and reports each submit attempt to the host activity when
 * that activity implements ConfirmListener.
 */
package com.valretro.app.ui.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.valretro.app.R
import com.valretro.app.utils.CatchUtils
import com.valretro.app.utils.ToastUtils

/**
 * 应用锁：输入密码解锁
 */
class MyAlertDialogFragment : DialogFragment() {

    interface ConfirmListener {
        fun onClickComplete(unlocked: Boolean)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Back presses and outside touches can't close it, so only a passing password dismisses
        // it.
        isCancelable = false
        val view = inflater.inflate(R.layout.dialog_app_lock, container, false)
        val etPwd = view.findViewById<EditText>(R.id.lock_et_pwd)
        view.findViewById<TextView>(R.id.lock_tv_submit).setOnClickListener {
            // An empty field never passes, whatever CatchUtils.getAppLock returns for it.
            val pass = CatchUtils.getAppLock(etPwd.text.toString()) && etPwd.text.isNotEmpty()
            if (pass) {
                dismiss()
            } else {
                ToastUtils.showMessage(requireContext(), "密码错误")
            }
            (activity as? ConfirmListener)?.onClickComplete(pass)
        }
        return view
    }
}
