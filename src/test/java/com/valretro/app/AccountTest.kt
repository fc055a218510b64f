/*
 * Drives the account screens of the running app against the backend that AppTest starts. Each test
 * adds its own user, with an id in the 7000s, to backend.users, opens screens with launch or
 * follow, and types and taps on the main thread. It then waits on toasts, texts, finishing state
 * and result codes. Afterwards it checks both sides: the user the app stored in QUtils and
 * CatchUtils, and the JsonObject the backend holds for that user. Every read or write of backend
 * data goes through synchronized(backend), the same lock AppTest.answering takes when it swaps a
 * route.
 */
package com.valretro.app

import android.app.Activity
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.valretro.app.bean.User
import com.valretro.app.services.UploadingCacheService
import com.valretro.app.ui.activity.BindPhoneActivity
import com.valretro.app.ui.activity.ForgetPwdActivity
import com.valretro.app.ui.activity.LogoutAccountActivity
import com.valretro.app.ui.activity.LoginActivity
import com.valretro.app.ui.activity.MainActivity
import com.valretro.app.ui.activity.MineMonthlyActivity
import com.valretro.app.ui.activity.MiracastActivity
import com.valretro.app.ui.activity.StartActivity
import com.valretro.app.ui.activity.UpdateUserNameActivity
import com.valretro.app.ui.activity.UserInfoActivity
import com.valretro.app.ui.fragment.FragmentMine
import com.valretro.app.utils.CatchUtils
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.SqlDataUtils
import com.valretro.app.bean.BookBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class AccountTest : AppTest() {

    /** An account of the test's own on the backend. */
    private fun newUser(id: Int, pass: String = "pass$id"): JsonObject {
        // Each test passes a distinct id. backend is one lazy companion instance shared by every
        // test in the run, and nothing here removes users, so a repeated id would leave two
        // records and AppTest.login's first { } would pick the older one.
        val u = JsonObject()
        // With id 7001 this gives tel 13970007001, the default pass "pass7001" and token
        // "tk-7001", which are the values the login test types and asserts.
        u.addProperty("id", id); u.addProperty("tel", "1397000$id"); u.addProperty("pass", pass)
        u.addProperty("token", "tk-$id"); u.addProperty("nickname", "用户$id"); u.addProperty("vip", 0)
        // The ticket value "3" is the count the monthly test expects to see on monthly_num.
        u.addProperty("cion", "10"); u.addProperty("ticket", "3")
        // The same object stays in the backend's list, so later reads of u["pass"], u["nickname"]
        // or u["tel"] show what the app's requests changed on the backend.
        synchronized(backend) { backend.users.add(u) }
        return u
    }

    private fun type(a: Activity, id: Int, text: String) = onMain { a.findViewById<EditText>(id).setText(text) }
    private fun tap(a: Activity, id: Int) = onMain { a.findViewById<android.view.View>(id).performClick() }
    /**
     * Only the latest toast's text is compared, so within a test each check waits for a text that
     * differs from the one checked before it.
     */
    private fun toast(text: String) = waitFor("toast $text") { ShadowToast.getTextOfLatestToast() == text }

    /** Hands [to]'s result back to [from], as Android does when [to] finishes. */
    private fun result(from: Activity, to: Activity) =
        onMain { shadowOf(from).receiveResult(to.intent, shadowOf(to).resultCode, shadowOf(to).resultIntent) }

    /**
     * Logged out, both mine_tv_welfare and settings row 0 start LoginActivity. After a good login,
     * row 5 opens MiracastActivity and row 0 opens UserInfoActivity.
     */
    @Test
    fun mineRoutesToLoginWhenLoggedOutThenLogsInWithTheRightPasswordOnlyAndOpensSettings() {
        val u = newUser(7001)
        // One watch record stamped with the current time in whole seconds, so after login the
        // history list has exactly one row, which the wait on mine_rv_history checks.
        u.add("watch", JsonParser.parseString("""[{"vid":101,"zid":1011,"jid":10111,"duration":60,"time":${System.currentTimeMillis() / 1000}}]"""))
        // A blank User() starts the app logged out, as the 点击登录 header wait below confirms.
        QUtils.setUser(User())
        val main = follow(launch(StartActivity::class.java), MainActivity::class.java)
        onMain { main.findViewById<RadioButton>(R.id.main_rb_mine).performClick() }
        val mine = onMain { main.supportFragmentManager.fragments.filterIsInstance<FragmentMine>().first() }
        val rows = onMain { mine.requireView().findViewById<RecyclerView>(R.id.mine_rv_setting) }
        val name = onMain { mine.requireView().findViewById<TextView>(R.id.mine_tv_name) }
        // findViewHolderForAdapterPosition returns null until row 0 is bound, and row 0 is clicked
        // further down.
        waitFor("the settings") { name.text == "点击登录" && rows.findViewHolderForAdapterPosition(0) != null }
        tap(main, R.id.mine_tv_welfare)
        // This LoginActivity is only consumed: follow pops it from main's started activities, so
        // the next follow sees the one started by the settings row.
        follow(main, LoginActivity::class.java)
        onMain { rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick() }

        val login = follow(main, LoginActivity::class.java)
        type(login, R.id.login_et_phone, u["tel"].asString)
        tap(login, R.id.login_tv_submit)
        // With the phone typed but the password empty, the 内容不能为空 toast appears and no login
        // happens.
        toast("内容不能为空")
        type(login, R.id.login_et_pass, "wrong")
        tap(login, R.id.login_tv_submit)
        toast("手机号或密码错误")
        // A wrong password gives the error toast and leaves the stored user logged out.
        assertFalse(QUtils.getUser().isLogin)
        type(login, R.id.login_et_pass, "pass7001")
        tap(login, R.id.login_tv_submit)
        waitFor("login") { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertEquals("tk-7001", CatchUtils.getUser().token)
        assertEquals("用户7001", QUtils.getUser().nickname)
        // nextStartedService pops the earliest unread service start on the application; a
        // successful login is expected to have started UploadingCacheService.
        val service = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(UploadingCacheService::class.java.name, service.component!!.className)

        // Login finished with RESULT_OK, but Robolectric does not pass that to main by itself. The
        // result is handed back here before waiting for the header to show the nickname.
        result(main, login)
        waitFor("the header") { name.text == "用户7001" }
        // with the watch history shown the page scrolls to the last row; 投屏 opens and searches without a video
        waitFor("the last row") { (rows.findViewHolderForAdapterPosition(7)?.itemView?.height ?: 0) > 0 && mine.requireView().findViewById<RecyclerView>(R.id.mine_rv_history).childCount == 1 }
        // Row 5 is the 投屏 entry; with no devices found, MiracastActivity ends on the empty-search
        // text.
        onMain { rows.findViewHolderForAdapterPosition(5)!!.itemView.performClick() }
        val cast = follow(main, MiracastActivity::class.java)
        waitFor("the empty search") { cast.findViewById<TextView>(R.id.tv_show_1).text == "未搜索到可投屏设备~" }
        // Now logged in, the same row 0 that led to LoginActivity opens UserInfoActivity.
        onMain { rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick() }
        follow(main, UserInfoActivity::class.java)
    }

    /**
     * A wrong code leaves the backend password untouched. The real code, read from the backend's
     * seed, changes it to new7002.
     */
    @Test
    fun codeResetChangesThePasswordAndAWrongCodeDoesNot() {
        val u = newUser(7002)
        // Logged out, so LoginActivity shows its forget link.
        QUtils.setUser(User())
        val login = launch(LoginActivity::class.java)
        tap(login, R.id.login_tv_forget)
        val forget = follow(login, ForgetPwdActivity::class.java)
        type(forget, R.id.forgetPwd_et_phone, u["tel"].asString)
        tap(forget, R.id.tv_phone_code)
        // Waits until the code button shows its countdown; only after that is the code read from
        // the backend's sms seed for this phone.
        waitFor("the countdown") { forget.findViewById<TextView>(R.id.tv_phone_code).text.contains("秒") }
        val code = synchronized(backend) { backend.seed.getAsJsonObject("sms").getAsJsonObject(u["tel"].asString)["code"].asString }

        // Both attempts run the same steps, so the code is their only difference: submit after
        // phone and code, then type the new password and submit again.
        fun reset(screen: Activity, code: String) {
            type(screen, R.id.forgetPwd_et_phone, u["tel"].asString)
            type(screen, R.id.forgetPwd_et_code, code)
            tap(screen, R.id.forgetPwd_tv_submit)
            type(screen, R.id.forgetPwd_et_newPwd, "new7002")
            tap(screen, R.id.forgetPwd_tv_submit)
        }
        // Picks a code that cannot match the real one: if the backend issued 111111 the wrong one
        // is 222222, otherwise it is 111111.
        reset(forget, if (code == "111111") "222222" else "111111")
        toast("验证码错误")
        // The password is still the seeded "pass7002", so the wrong code changed nothing.
        assertEquals("pass7002", u["pass"].asString)

        // A fresh screen launched directly, which reuses the code sent earlier instead of
        // requesting another.
        val again = launch(ForgetPwdActivity::class.java)
        reset(again, code)
        waitFor("the reset") { again.isFinishing }
        assertEquals("new7002", u["pass"].asString)
    }

    /**
     * The nickname field is prefilled from the logged-in user. An empty name is refused and leaves
     * the backend record as it was. A new name is stored on the backend and in QUtils, and the
     * screen closes with RESULT_OK.
     */
    @Test
    fun renamePersistsOnTheBackendAndAnEmptyNameIsRefused() {
        val u = newUser(7003)
        // login writes the user to CatchUtils and QUtils directly, skipping LoginActivity.
        login(7003)
        val info = launch(UserInfoActivity::class.java)
        tap(info, R.id.userInfo_view_icon)
        val rename = follow(info, UpdateUserNameActivity::class.java)
        assertEquals("用户7003", onMain { rename.findViewById<EditText>(R.id.et_name).text.toString() })
        type(rename, R.id.et_name, "")
        tap(rename, R.id.tv_submit)
        toast("昵称不能为空!")
        assertEquals("用户7003", u["nickname"].asString)

        type(rename, R.id.et_name, "新昵称7003")
        tap(rename, R.id.tv_submit)
        toast("修改成功")
        assertEquals("新昵称7003", u["nickname"].asString)
        // UpdateNameCallback closes the screen a second later
        onMain { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)) }
        waitFor("the screen to close") { rename.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(rename).resultCode)
        assertEquals("新昵称7003", QUtils.getUser().nickname)
    }

    /**
     * Confirming the logout dialog finishes UserInfoActivity with RESULT_OK. QUtils then reports
     * logged out and CatchUtils holds an empty token.
     */
    @Test
    fun logoutClearsTheUser() {
        newUser(7004)
        login(7004)
        val info = launch(UserInfoActivity::class.java)
        tap(info, R.id.userInfo_tv_logout)
        // The dialog is the latest one shown; clicking its dialog_submit confirms the logout.
        onMain { ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_submit).performClick() }
        assert(info.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(info).resultCode)
        assertFalse(QUtils.getUser().isLogin)
        assertEquals("", CatchUtils.getUser().token)
    }

    /**
     * A local reading record and a backend comic record share id 71, and both must survive. The
     * pull adds the comic under type "2" at chapter 9, while the local book keeps chapter 4. The
     * push sends the local book to the backend as type "book" at chapter 4.
     */
    @Test
    fun syncPushesLocalReadingAndPullsTheBackendRecords() {
        newUser(7005)
        login(7005)
        val local = BookBean()
        // book_read_type 1 matches the "1" that selectReadHistory reads below.
        local.id = 71; local.name = "本地书"; local.book_read_type = 1; local.chapterId = 4; local.page_index = 2
        SqlDataUtils.addReadHistory(local)
        val r = JsonObject()
        synchronized(backend) {
            r.addProperty("uid", 7005); r.addProperty("type", "comic"); r.addProperty("book_id", 71) // a comic with the local book's id
            r.addProperty("name", "云端漫画"); r.addProperty("chapter_id", 9); r.addProperty("addtime", "2024-05-01 10:00:00")
            backend.seed.getAsJsonArray("read_records").add(r)
        }
        // The service is built directly rather than through an intent; the same instance is
        // started again below with startId 2.
        val service = onMain { Robolectric.buildService(UploadingCacheService::class.java).create().startCommand(0, 1) }
        waitFor("the pull") { SqlDataUtils.selectReadHistory("2").any { it.id == 71 && it.chapterId == 9 } }
        // Pulling a comic with the same id did not overwrite the local book's chapter.
        assertEquals(4, SqlDataUtils.selectReadHistory("1").single { it.id == 71 }.chapterId)
        waitFor("the push") {
            synchronized(backend) {
                backend.seed.getAsJsonArray("read_records").map { it.asJsonObject }
                    .any { it["uid"].asInt == 7005 && it["type"].asString == "book" && it["book_id"].asInt == 71 && it["chapter_id"].asInt == 4 }
            }
        }

        // started again while it still runs (a later login), it syncs again
        local.chapterId = 5
        // The local book moves from chapter 4 to 5, which the second push must carry.
        SqlDataUtils.addReadHistory(local)
        // deepCopy keeps the record already in read_records at book 71, chapter 9; only the copy
        // gets book 73 at chapter 10.
        synchronized(backend) { backend.seed.getAsJsonArray("read_records").add(r.deepCopy().apply { addProperty("book_id", 73); addProperty("chapter_id", 10) }) }
        // startId 2 goes to the same instance, possibly while its first run is still going, as the
        // comment above describes.
        onMain { service.startCommand(0, 2) }
        waitFor("the second pull") { SqlDataUtils.selectReadHistory("2").any { it.id == 73 && it.chapterId == 10 } }
        waitFor("the second push") {
            synchronized(backend) {
                backend.seed.getAsJsonArray("read_records").map { it.asJsonObject }
                    .any { it["uid"].asInt == 7005 && it["book_id"].asInt == 71 && it["chapter_id"].asInt == 5 }
            }
        }
    }

    /**
     * A wrong code, then the real one, moves the account to 13970017006. Closing the account from
     * the same UserInfoActivity then logs out and removes the user record from the backend.
     */
    @Test
    fun bindingAPhoneNeedsItsCodeAndDeletingTheAccountLogsOut() {
        val u = newUser(7006)
        login(7006)
        val info = launch(UserInfoActivity::class.java)
        tap(info, R.id.update_phone)
        val bind = follow(info, BindPhoneActivity::class.java)
        // A number other than the seeded 13970007006, so the backend change shows in u["tel"].
        type(bind, R.id.forgetPwd_et_phone, "13970017006")
        tap(bind, R.id.tv_phone_code)
        toast("发送成功")
        type(bind, R.id.forgetPwd_et_code, "000000")
        tap(bind, R.id.forgetPwd_tv_submit)
        toast("验证码错误")
        // The real code is stored in the backend's sms seed under the new number.
        val code = synchronized(backend) { backend.seed.getAsJsonObject("sms").getAsJsonObject("13970017006")["code"].asString }
        type(bind, R.id.forgetPwd_et_code, code)
        tap(bind, R.id.forgetPwd_tv_submit)
        waitFor("the binding") { bind.isFinishing }
        assertEquals("13970017006", u["tel"].asString)

        // info is still open behind the finished BindPhoneActivity, so it can start the next
        // screen.
        tap(info, R.id.tv_close_account)
        val close = follow(info, LogoutAccountActivity::class.java)
        tap(close, R.id.tv_submit)
        // tv_submit raises a confirm dialog, and that dialog's dialog_submit carries out the
        // deletion.
        onMain { ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_submit).performClick() }
        waitFor("the deletion") { close.isFinishing }
        assertFalse(QUtils.getUser().isLogin)
        assert(synchronized(backend) { backend.users.none { it["id"].asInt == 7006 } })
    }

    /**
     * The ticket count comes from the user's ticket field. The vote record comes from a ticket_log
     * entry seeded before login.
     */
    @Test
    fun monthlyShowsTheTicketsAndTheVoteRecords() {
        newUser(7007)
        synchronized(backend) {
            val r = JsonObject()
            r.addProperty("uid", 7007); r.addProperty("num", 2); r.addProperty("text", "投给《测试书》"); r.addProperty("type", 2)
            backend.seed.getAsJsonArray("ticket_log").add(r)
        }
        login(7007)
        val monthly = launch(MineMonthlyActivity::class.java)
        // "3" is the ticket value that newUser seeds.
        assertEquals("3", onMain { monthly.findViewById<TextView>(R.id.monthly_num).text.toString() })
        tap(monthly, R.id.tv_vote_record)
        val rows = onMain { monthly.findViewById<RecyclerView>(R.id.rv_vote_record) }
        waitFor("the record") { rows.findViewHolderForAdapterPosition(0) != null }
        // The single record row shows its text and its num 2 as "2 月票".
        assertEquals(listOf("投给《测试书》", "2 月票"), texts(rows).filter { it != "" })
    }
}
