/*
 * Keeps one shared Toast and reuses it, so a new message replaces the text on screen instead of
 * queuing another toast.
 */
package com.valretro.app.utils

import android.content.Context
import android.widget.Toast

class ToastUtils {


    //public static 为接口调用的方法
    companion object {
        private /*static 非public只适用于下面的mToast*/var mToast: Toast? = null

        public fun showMessage(context: Context, message: String) {
            if (mToast == null) {
                // Using the application context keeps the cached Toast from holding on to an
                // Activity.
                mToast = Toast.makeText(context.applicationContext, message, Toast.LENGTH_SHORT)
            } else {
                mToast!!.setText(message)
            }
            mToast!!.show()
        }

    }

}
