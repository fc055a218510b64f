/*
 * Dialog click that requests the closure's permissions with code 123 whenever the list is
 * non-empty, whichever position was clicked.
 */
package com.valretro.app.ui.activity

import androidx.core.app.ActivityCompat
import com.valretro.app.ui.view.GetDialog

internal class PermissionRequestClick(private val runnable: MainActivityInitViewClosure) : GetDialog.OnClick {
    override fun click(position: Int) {
        if (runnable.list.isNotEmpty()){
            ActivityCompat.requestPermissions(runnable.activity.mActivity, runnable.list.toTypedArray(), 123)
        }
    }
}
