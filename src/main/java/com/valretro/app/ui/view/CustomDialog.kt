/*
 * Loading dialog with the CustomDialog style and the dialog_custom layout; taps outside it do not
 * dismiss it.
 */
package com.valretro.app.ui.view

import android.app.Dialog
import android.content.Context
import com.valretro.app.R

/**
 * 网络请求加载框
 */
class CustomDialog(context: Context) : Dialog(context, R.style.CustomDialog) {

    init {
        setContentView(R.layout.dialog_custom)
        setCanceledOnTouchOutside(false)
    }
}
