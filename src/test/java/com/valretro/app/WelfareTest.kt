/*
 * Drives the welfare page end to end under Robolectric against the test backend. Each test adds
 * its own user record, logs in and starts the app, then taps tasks or the card-exchange form and
 * checks the coin balance, texts, dialogs and toasts that follow. View reads and clicks go through
 * onMain, and each result is awaited with waitFor rather than read at once. Backend records are
 * edited in place under the backend's lock to set up cases such as an earlier sign-in streak or
 * the day's video count.
 */
package com.valretro.app

import android.app.Dialog
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.valretro.app.read.RewardVideoActivity
import com.valretro.app.ui.activity.CamiloExchangeActivity
import com.valretro.app.ui.activity.MainActivity
import com.valretro.app.ui.activity.StartActivity
import com.valretro.app.ui.activity.WelfareActivity
import com.valretro.app.ui.activity.WelfareItemClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

class WelfareTest : AppTest() {

    /** A backend user of this test's own, logged in, with the app started into MainActivity. */
    private fun startApp(id: Int): Pair<JsonObject, MainActivity> {
        // Each test uses its own id and token (9101 to 9104), which keeps the records apart in
        // backend.users. cion starts as the string "0", the same form the video test reads back
        // with asString.
        val user = JsonObject().apply {
            addProperty("id", id); addProperty("token", "tk-welfare-$id"); addProperty("nickname", "福利$id")
            addProperty("cion", "0"); addProperty("vip", 0)
        }
        // The Backend stub runs each route handler inside synchronized(this), so adding the user
        // under the same lock keeps the list from changing in the middle of a request.
        synchronized(backend) { backend.users.add(user) }
        login(id)
        // The first component is the live backend record, which later steps edit in place; tests
        // that need only it destructure just the first value.
        return user to follow(launch(StartActivity::class.java), MainActivity::class.java)
    }

    /** WelfareActivity as 我的 opens it, once its task page is in. */
    private fun welfare(): WelfareActivity {
        val welfare = launch(WelfareActivity::class.java)
        // A non-empty task list means the page's data has arrived, so the task positions that
        // tapTask looks up exist.
        waitFor("the task page") { welfare.mTaskList.list.isNotEmpty() }
        return welfare
    }

    private fun android.app.Activity.text(id: Int) = onMain { findViewById<TextView>(id).text.toString() }

    private fun tapTask(welfare: WelfareActivity, taskId: Int) {
        // Tasks are found by id, not by row. An id that is not in the list gives -1, for which no
        // view holder exists, so the wait below never succeeds.
        val position = welfare.mTaskList.list.indexOfFirst { it.id == taskId }
        val recycler = welfare.findViewById<RecyclerView>(R.id.recycler_everyday)
        // A row's view holder only exists once the RecyclerView has bound it, so the click waits
        // for it.
        waitFor("task $taskId on screen") { recycler.findViewHolderForAdapterPosition(position) != null }
        onMain { recycler.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.item_task_state).performClick() }
    }

    /**
     * The ?. skips shown dialogs that have no dialog_text view, and only a dialog that is still
     * showing counts.
     */
    private fun dialogShows(text: String) = ShadowDialog.getShownDialogs().any { d: Dialog ->
        d.isShowing && d.findViewById<TextView>(R.id.dialog_text)?.text == text
    }

    /** Sets the user's record as if [days] days were signed up to [daysAgo] days ago; the page then shows [shown]. */
    private fun signedBefore(user: JsonObject, welfare: WelfareActivity, daysAgo: Long, days: Int, shown: Int) {
        val date = LocalDate.now().minusDays(daysAgo)
        // qd_date and qdnum are the last sign-in date and the streak count that the page reads
        // when it reloads.
        synchronized(backend) { user.addProperty("qd_date", date.toString()); user.addProperty("qdnum", days) }
        onMain { welfare.initData() }
        // Requiring state 0 for task 0 as well as the expected qdnum keeps the check from passing
        // on the page as it stood before initData.
        waitFor("the page to reload") { welfare.mTaskList.list[0].state == 0 && welfare.mTaskList.qdnum == shown }
    }

    @Test
    fun signInCreditsTheDaysRewardOnceADayOverTheSevenDayCycle() {
        val (user) = startApp(9101)
        val welfare = welfare()
        assertEquals("0", welfare.text(R.id.tv_gold))
        tapTask(welfare, 0)
        waitFor("the award") { dialogShows("获得 10 金币") }
        waitFor("the new balance") { welfare.text(R.id.tv_gold) == "10" }
        assertEquals("今日已+10", welfare.text(R.id.tv_sign))
        assertEquals("已连续签到 1 天", welfare.text(R.id.tv_sign_num))

        // Calls the click handler directly for a second sign-in on the same day, which must be
        // refused with a toast and not credited.
        onMain { WelfareItemClick(welfare).click(0) }
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "今日已签到" }

        // signed the three days before: today is day 4
        signedBefore(user, welfare, 1, 3, 3)
        // Day 4 adds 40, so the balance goes from 10 to 50.
        tapTask(welfare, 0)
        waitFor("day 4's award") { dialogShows("获得 40 金币") }
        waitFor("day 4") { welfare.text(R.id.tv_sign_num) == "已连续签到 4 天" && welfare.text(R.id.tv_gold) == "50" }

        // a finished cycle, or a day missed, starts again at day 1
        signedBefore(user, welfare, 1, 7, 0)
        // With all 7 days signed up to yesterday, the page shows 0 and today counts as day 1
        // again: 50 + 10 = 60.
        tapTask(welfare, 0)
        waitFor("day 1 again") { welfare.text(R.id.tv_sign_num) == "已连续签到 1 天" && welfare.text(R.id.tv_gold) == "60" }
        // A record from two days ago breaks the streak, so this tap is day 1 too: 60 + 10 = 70.
        signedBefore(user, welfare, 2, 5, 0)
        tapTask(welfare, 0)
        waitFor("day 1 after a missed day") { welfare.text(R.id.tv_gold) == "70" }

        // the seventh day completes the week
        signedBefore(user, welfare, 1, 6, 6)
        // Day 7 adds 100: 70 + 100 = 170.
        tapTask(welfare, 0)
        waitFor("day 7") { welfare.text(R.id.tv_sign_num) == "已连续签到 7 天" && welfare.text(R.id.tv_gold) == "170" }
    }

    @Test
    fun rewardVideoCloseCreditsTheVideoTaskUpToTheDailyLimit() {
        val (user) = startApp(9102)
        val welfare = welfare()
        tapTask(welfare, 99)
        val video = follow(welfare, RewardVideoActivity::class.java)
        waitFor("the video to play and close") { video.isFinishing }
        // Robolectric does not pass a finished activity's result to its caller on its own, so
        // receiveResult hands the video's result code to the welfare page.
        onMain { shadowOf(welfare).receiveResult(video.intent, shadowOf(video).resultCode, null) }
        // Each credited video adds 20 coins.
        waitFor("the video reward") { welfare.text(R.id.tv_gold) == "20" }
        assertEquals("领取奖励成功", ShadowToast.getTextOfLatestToast())

        // the day's last allowed video: the task is done, and no more is credited
        synchronized(backend) { user.addProperty("vod_num", 2) }
        onMain { welfare.subTaskVod() }
        waitFor("the task done") { welfare.text(R.id.tv_gold) == "40" && welfare.mTaskList.list.last().state == 1 }
        onMain { welfare.subTaskVod() }
        // A refused credit leaves nothing on screen to wait for, so the test pauses and then reads
        // the stored balance directly.
        Thread.sleep(1000)
        assertEquals("40", synchronized(backend) { user["cion"].asString })
    }

    @Test
    fun wrongCardCodeIsRefusedAndASoldOneRedeemsOnce() {
        startApp(9103)
        val exchange = launch(CamiloExchangeActivity::class.java)
        fun redeem(code: String) = onMain {
            exchange.findViewById<EditText>(R.id.et_card).setText(code)
            exchange.findViewById<TextView>(R.id.tv_exchange).performClick()
        }
        // A code that is not among the seed's cards is refused.
        redeem("VR-NOT-SOLD")
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "卡密不存在" }

        synchronized(backend) {
            // Adds a card worth 50 coins under the backend lock, so the same code then redeems
            // exactly once.
            backend.seed["cards"].asJsonArray.add(JsonObject().apply { addProperty("pass", "VR-9103"); addProperty("type", 2); addProperty("cion", 50) })
        }
        redeem("VR-9103")
        waitFor("the coins") { exchange.text(R.id.tv_result) == "获得 50 金币" }
        redeem("VR-9103")
        waitFor("the second use refused") { ShadowToast.getTextOfLatestToast() == "卡密已被使用" }
    }

    @Test
    fun tappingTask1ReturnsToTheHomeTabWithTheBannerAdShown() {
        val (_, main) = startApp(9104)
        val tabs = main.findViewById<RadioGroup>(R.id.main_rg)
        // Switching to the 我的 tab first means the return to the home tab can be seen as a change
        // of the checked button.
        onMain { tabs.check(R.id.main_rb_mine) }
        val welfare = welfare()
        waitFor("the banner ad") { texts(welfare.findViewById(R.id.layout_banner_ad)).contains("广告") }
        tapTask(welfare, 1)
        // Tapping task 1 must both select the home tab on MainActivity and finish the welfare
        // page.
        waitFor("the home tab") { tabs.checkedRadioButtonId == R.id.main_rb_home }
        assertTrue(welfare.isFinishing)
    }
}
