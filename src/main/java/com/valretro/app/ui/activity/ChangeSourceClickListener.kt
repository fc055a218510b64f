/*
 * Forwards every click to changeSource on the owner's activity, whatever view was clicked.
 */
package com.valretro.app.ui.activity

import android.view.View

// 换源
internal class ChangeSourceClickListener(private val owner: VideoDetailsActivityOnConfigurationChangedClosure) :
    View.OnClickListener {
    override fun onClick(v: View) {
        owner.activity.changeSource()
    }
}
