/*
 * Acts as the default handler for uncaught throwables on any thread, logging only the throwable's
 * message under "root_Exception".
 */
package com.valretro.app.ui.base

import com.valretro.app.utils.Logger

internal object UncaughtExceptionLogger : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(t: Thread?, e: Throwable?) {
        Logger.e("root_Exception", "UncaughtExceptionHandler:" + e!!.message)
    }
}
