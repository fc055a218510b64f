/*
 * Checks the path from StartActivity into MainActivity: the init data that is loaded, the four
 * tabs, the update and notice dialogs, and the host white list. It also covers two edge cases: an
 * update whose download fails, and a MainActivity started with no init data.
 */
package com.valretro.app

import android.app.Dialog
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.valretro.app.ui.activity.MainActivity
import com.valretro.app.ui.activity.StartActivity
import com.valretro.app.utils.QUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

class StartTest : AppTest() {

    @Test
    fun startReachesMainWithTabsNoticeUpdateAndWhiteList() {
        val start = launch(StartActivity::class.java)
        val main = follow(start, MainActivity::class.java)
        // initBean is already set when MainActivity is reached, so the notice can be compared at
        // once.
        assertEquals("欢迎使用 Valretro，本周新增 20 部影片。", QUtils.initBean!!.notice)

        val tabs = texts(main.findViewById(R.id.main_rg))
        assertEquals(listOf("首页", "排行", "书城", "我的"), tabs)
        // The dialogs appear after startup work, so each one is waited for instead of being
        // checked straight away.
        waitFor("the update dialog") { main.updateDialog?.isShowing == true }
        assertTrue(texts(main.updateDialog!!.contentView).contains("发现新版本 v1.1.0"))
        waitFor("the notice") {
            // The notice dialog is found among all shown dialogs by the text in its dialog_text
            // view.
            ShadowDialog.getShownDialogs().any { d: Dialog -> d.findViewById<TextView>(R.id.dialog_text)?.text == QUtils.initBean!!.notice }
        }
        waitFor("the white list") { QUtils.hostUrls.contains("www.videoapp.example") }
        // a build that is not debuggable writes no response bodies to the log
        assertTrue(ShadowLog.getLogsForTag("okhttp").none { it.msg.contains(QUtils.initBean!!.notice) })

        val dialogs = onMain { ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView } }
        val shown = listOf(main.window.decorView, main.updateDialog!!.contentView) + dialogs
        // Prints the texts of MainActivity, its update dialog and every dialog still showing.
        // Nothing here is asserted.
        println("MainActivity shows: " + shown.flatMap { texts(it) })
    }

    @Test
    fun anUpdateTheServerDoesNotHaveFailsInsteadOfInstalling() {
        // Points the update's downurl at an apk on vendorUrl that the server does not have. The
        // seed is changed inside synchronized(backend), the lock these tests use for backend data.
        synchronized(backend) { backend.seed.getAsJsonObject("init").getAsJsonObject("update").addProperty("downurl", "${backend.vendorUrl}valretro-1.1.0.apk") }
        val main = follow(launch(StartActivity::class.java), MainActivity::class.java)
        waitFor("the update dialog") { main.updateDialog?.isShowing == true }
        onMain { main.updateDialog!!.contentView.findViewById<View>(R.id.dialogUpdate_bt_submit).performClick() }
        waitFor("the failure") { ShadowToast.getTextOfLatestToast() == "下载失败" }
        assertEquals(false, onMain { main.updateDialog!!.isShowing })
        // Confirming the update must end with the 下载失败 toast, a closed dialog and no activity
        // started, so no install is attempted.
        assertEquals(null, shadowOf(main).nextStartedActivity)
    }

    @Test
    fun mainRestoredBeforeTheInitDataShowsItsTabs() {
        QUtils.initBean = null // as when Android restores 首页 in a new process
        val main = launch(MainActivity::class.java)
        // Any dialog made at startup would be created by now, so the checks below see the final
        // state.
        onMain { } // the init dialogs' turn
        assertEquals(listOf("首页", "排行", "书城", "我的"), texts(main.findViewById(R.id.main_rg)))
        // With no init data, no update dialog is ever created.
        assertEquals(null, main.updateDialog)
    }
}
