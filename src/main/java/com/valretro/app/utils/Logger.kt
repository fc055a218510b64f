/*
 * Forwards to Log.i and Log.e only while isDebug is true; i() turns a null message into the text
 * "null".
 */
package com.valretro.app.utils

import android.util.Log

class Logger {

    companion object {
        var isDebug = true

        fun i(tag: String, msg: String?) {
            if (isDebug) Log.i(tag, "$msg")
        }

        fun e(tag: String, msg: String) {
            if (isDebug) Log.e(tag, msg)
        }
    }
}
