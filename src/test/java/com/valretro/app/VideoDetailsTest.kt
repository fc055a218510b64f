/*
 * Drives VideoDetailsActivity against the test backend: playing episodes, buying a paid episode
 * with coins, barrages, the VIP ad skip and VIP payment, favourites, and casting to DLNA
 * renderers. user() resets the session and, for a nonzero id, replaces that user in backend.users
 * before logging in, so each test sets its own vip and cion values. open() launches the screen and
 * waits until the video data for the id is bound. playing() counts an episode as playing only when
 * the player is in the playing state and its url ends in that episode's media path.
 */
package com.valretro.app

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer.CURRENT_STATE_PLAYING
import com.valretro.app.bean.User
import com.valretro.app.ui.activity.LoginActivity
import com.valretro.app.ui.activity.MiracastActivity
import com.valretro.app.ui.activity.VideoDetailsActivity
import com.valretro.app.ui.activity.VipPayActivity
import com.valretro.app.ui.view.video.GSYVideoPlayer
import com.valretro.app.utils.CatchUtils
import com.valretro.app.utils.QUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class VideoDetailsTest : AppTest() {

    /** Logs in a user of these tests' own (id 0: logs out). */
    private fun user(id: Int, vip: Int = 0, cion: Int = 0) {
        // Every call logs out and sets an empty User first, so id 0 leaves a logged-out session.
        CatchUtils.logout()
        QUtils.setUser(User())
        if (id == 0) return
        synchronized(backend) {
            // Any old entry with this id is removed before the new one is added, so the list holds
            // one user per id. cion is written as a JSON string, which is why later checks expect
            // "\"70\"".
            backend.users.removeIf { it["id"].asInt == id }
            backend.users.add(JsonParser.parseString("""{"id":$id,"token":"tk-b-$id","vip":$vip,"cion":"$cion"}""").asJsonObject)
        }
        login(id)
    }

    /**
     * Returns the field's JSON text under the backend lock, so strings keep their quotes (for
     * example "70") and arrays read as [1002].
     */
    private fun backendUser(id: Int, key: String) = synchronized(backend) { "${backend.users.first { it["id"].asInt == id }[key]}" }

    private fun open(videoId: Int): VideoDetailsActivity {
        val a = launch(VideoDetailsActivity::class.java, Intent().putExtra("videoId", videoId))
        // A matching mVideoData.vid shows that the details for this id have been bound.
        waitFor("video $videoId") { a.mVideoData.vid == videoId }
        return a
    }

    private fun playing(a: VideoDetailsActivity, episodeId: Int) =
        a.curPlay.currentState == CURRENT_STATE_PLAYING && a.curPlay.mUrl.endsWith("/media/$episodeId/index.m3u8")

    private fun click(v: View) = onMain { v.performClick() }

    private fun item(rv: RecyclerView, index: Int): View = onMain { rv.findViewHolderForAdapterPosition(index)!!.itemView }

    /**
     * Taps the episode row at index, which is zero-based.
     */
    private fun episode(a: VideoDetailsActivity, index: Int) = click(item(a.findViewById(R.id.rv_episode), index))

    @Test
    fun openingAVideoShowsItsEpisodesAndPlaysTheFirst() {
        user(0)
        val a = open(1002)
        // In this data, video 1002's episodes play as 100211, 100212 and 100213.
        waitFor("the first episode to play") { playing(a, 100211) }
        assertEquals(listOf("01", "02", "03"), texts(a.findViewById(R.id.rv_episode)))
        assertTrue(texts(a.window.decorView).containsAll(listOf("山海旧事", "2023 / 古装 / 陈默", "星河之约")))

        episode(a, 2)
        waitFor("the third episode to play") { playing(a, 100213) }
        click(item(a.findViewById(R.id.rv_like), 0))
        // The first row of the like list opens video 1001.
        assertEquals(1001, shadowOf(a).nextStartedActivity.getIntExtra("videoId", 0))
    }

    @Test
    fun buyingAPaidEpisodeUnlocksItWithEnoughCoinsAndFailsWithoutThem() {
        user(0)
        val a = open(1002)
        episode(a, 1)
        val charge = a.curPlay.mChargeLayout
        // Episode index 1 is paid: the charge layout shows and playback is not running.
        waitFor("the pay prompt") { charge.visibility == View.VISIBLE && a.curPlay.currentState != CURRENT_STATE_PLAYING }
        click(a.findViewById(R.id.tv_miracast))
        // Casting an unbought episode is refused with a toast, and no activity is started.
        assertEquals("请先购买本集" to null, ShadowToast.getTextOfLatestToast() to shadowOf(a).nextStartedActivity)
        val buy = charge.findViewById<View>(R.id.video_charge_buy)
        click(buy)
        // Buying while logged out leads to LoginActivity.
        follow(a, LoginActivity::class.java)

        user(511, cion = 20)
        click(buy)
        click(onMain { ShadowDialog.getLatestDialog() }.findViewById(R.id.dialog_submit))
        // User 511 has 20 coins. Confirming the dialog sends the purchase, the backend refuses it,
        // and the pay prompt stays on screen.
        waitFor("the backend's refusal") { ShadowToast.getTextOfLatestToast() == "金币不足，请先充值" }
        assertEquals(View.VISIBLE, charge.visibility)

        user(512, cion = 100)
        click(buy)
        click(onMain { ShadowDialog.getLatestDialog() }.findViewById(R.id.dialog_submit))
        waitFor("the bought episode to play") { charge.visibility == View.GONE && playing(a, 100212) }
        // User 512 starts with 100 coins and ends with 70, so the episode costs 30 in this data.
        // Once it is bought, the prompt hides and 100212 plays.
        assertEquals("\"70\"", backendUser(512, "cion"))
    }

    @Test
    fun barrageToggleHidesAndShowsTheBarragesAndOnesSentAreAdded() {
        user(513)
        val a = open(1001)
        val tank = a.curPlay.mTank
        val send = (a.curPlay as GSYVideoPlayer).mSendBar
        // The seeded barrages for video 1001 appear in order.
        waitFor("the barrages") { texts(tank) == listOf("前方高能", "好看") }

        click(a.curPlay.mBarrage)
        // Turning barrages off sets isBarrage to false, empties and hides the tank, and hides the
        // send bar.
        assertTrue(!a.isBarrage && tank.visibility == View.GONE && tank.childCount == 0 && send.visibility == View.GONE)
        click(a.curPlay.mBarrage)
        // Turning them back on shows the seeded barrages again.
        assertTrue(a.isBarrage && texts(tank).contains("好看") && send.visibility == View.VISIBLE)

        onMain { a.curPlay.mBarText.setText("第一次看") }
        click(send)
        waitFor("the sent barrage") { texts(tank).contains("第一次看") }
        // A sent barrage appears in the tank and is also stored in the backend's vod_barrage.
        assertTrue(synchronized(backend) { "${backend.seed["vod_barrage"]}" }.contains("第一次看"))
    }

    @Test
    fun vipSkipEndsTheAdCountdownAndOthersAreOfferedVip() {
        user(514, vip = 1)
        val a = open(1001)
        // While the ad plays, the skip button shows a countdown that starts with 广告.
        waitFor("the ad countdown") { a.curPlay.mTvSkip.text.startsWith("广告") && a.curPlay.mIvAd.visibility == View.VISIBLE }
        val start = System.currentTimeMillis()
        click(a.curPlay.mTvSkip)
        waitFor("the first episode to play") { a.curPlay.mIvAd.visibility == View.GONE && playing(a, 100111) }
        // For a VIP the skip ends the ad at once. The 3000 ms bound shows the countdown was not
        // simply waited out.
        assertTrue(System.currentTimeMillis() - start < 3000)

        user(515)
        val b = open(1001)
        waitFor("the ad countdown") { b.curPlay.mTvSkip.visibility == View.VISIBLE }
        click(b.curPlay.mTvSkip)
        val intent = shadowOf(b).nextStartedActivity
        // For a non-VIP the same button opens VipPayActivity with type "vip" instead.
        assertEquals(VipPayActivity::class.java.name to "vip", intent.component!!.className to intent.getStringExtra("type"))
        // Robolectric only records the started intent, so the pay screen is built here from that
        // intent.
        val pay = onMain { Robolectric.buildActivity(VipPayActivity::class.java, intent).setup() }
        val rv = pay.get().findViewById<RecyclerView>(R.id.rv_recharge)
        waitFor("the VIP packages") { rv.adapter?.itemCount == 3 }
        click(item(rv, 1).findViewById(R.id.item_layout))
        click(pay.get().findViewById(R.id.tv_pay))
        // Choosing the second of the three packages and paying opens the vendor page with id=2.
        assertEquals("https://pay.vendor.example/vip?id=2", shadowOf(pay.get()).nextStartedActivity.dataString)

        // coins from elsewhere (a sign-in) are not the VIP paid for
        synchronized(backend) { backend.users.first { it["id"].asInt == 515 }.addProperty("cion", "20") }
        // Pausing and resuming stands in for coming back from the payment page. The screen then
        // asks the backend again, and coins gained alone count as unpaid.
        onMain { pay.pause().resume() }
        waitFor("the unpaid answer") { ShadowToast.getTextOfLatestToast() == "未完成支付" }
        synchronized(backend) { backend.users.first { it["id"].asInt == 515 }.addProperty("vip", 1) }
        click(pay.get().findViewById(R.id.tv_pay))
        onMain { pay.pause().resume() }
        waitFor("the paid answer") { pay.get().isFinishing }
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(pay.get()).resultCode)
        // Once the backend user has vip 1, paying and returning finishes the screen with
        // RESULT_OK, and the local user becomes a VIP.
        assertEquals(1, QUtils.getUser().vip)
    }

    @Test
    fun favouriteToggleNeedsLoginAndFlipsTheFavourite() {
        user(0)
        val a = open(1002)
        val collect = a.curPlay.mVideoCollect
        // The favourite button gets its listener only once the controls are set up, so the test
        // waits for that first.
        waitFor("the player controls") { collect.hasOnClickListeners() }
        click(collect)
        // Favouriting while logged out leads to LoginActivity.
        follow(a, LoginActivity::class.java)

        user(516)
        click(collect)
        waitFor("the favourite") { collect.text == "已收藏" }
        assertEquals("[1002]", backendUser(516, "vod_fav"))
        click(collect)
        waitFor("the favourite removed") { collect.text == "收藏" }
        // Each tap flips both the label and the backend's vod_fav, between [1002] and [].
        assertEquals("[]", backendUser(516, "vod_fav"))
    }

    @Test
    fun castingListsTheRenderersFoundAndReportsPlayAndStop() {
        user(0)
        val a = open(1002)
        // In these tests the valretro.dlnaRenderers property sets which renderers the search
        // finds. An empty value gives the 未搜索到可投屏设备~ message.
        System.setProperty("valretro.dlnaRenderers", "")
        click(a.findViewById(R.id.tv_miracast))
        val none = follow(a, MiracastActivity::class.java)
        waitFor("the empty search") { none.findViewById<TextView>(R.id.tv_show_1).text == "未搜索到可投屏设备~" }

        System.setProperty("valretro.dlnaRenderers", "客厅电视")
        click(a.findViewById(R.id.tv_miracast))
        val cast = follow(a, MiracastActivity::class.java)
        // With one named renderer available, the cast screen receives the current episode's url.
        assertTrue(cast.url.endsWith("/media/100211/index.m3u8"))
        val rv = cast.findViewById<RecyclerView>(R.id.rv_device)
        waitFor("the renderer") { rv.visibility == View.VISIBLE && texts(rv).contains("客厅电视") }
        click(item(rv, 0).findViewById(R.id.btn_connect))
        // Connecting shows 客厅电视 投屏中 and hides the device list. Stopping brings the list back and
        // hides v_device.
        waitFor("play") { cast.findViewById<TextView>(R.id.tv_device1).text == "客厅电视 投屏中" && rv.visibility == View.GONE }
        click(cast.findViewById(R.id.tv_stop))
        waitFor("stop") { rv.visibility == View.VISIBLE && cast.findViewById<View>(R.id.v_device).visibility == View.GONE }
    }
}
