/*
 * Checks how the ad SDK handles positions, using configs the test writes itself. position() saves
 * a position with weighted sources through AdConfigStore. A test then either asks ZjSdkConfig or
 * AdConfigStore for a pick directly, or loads an interstitial, single or list ad on the main
 * thread with a Heard listener and polls its events. PlainAd.noFill names unit ids that get no ad,
 * which drives fail-over and error reports. recordLimit writes lock-until times into the
 * ZJ_AdIDLimitRules entry of AdStorage. The SDK singletons and noFill live across tests, so every
 * test uses position and unit ids of its own.
 */
package com.valretro.app

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.zj.zjsdk.ZjSdk
import com.zj.zjsdk.ad.ZjAdError
import com.zj.zjsdk.ad.ZjInterstitialAd
import com.zj.zjsdk.ad.ZjInterstitialAdListener
import com.zj.zjsdk.ad.ZjNativeExpressAd
import com.zj.zjsdk.ad.ZjNativeExpressAdList
import com.zj.zjsdk.ad.ZjNativeExpressAdListListener
import com.zj.zjsdk.ad.ZjNativeExpressAdListener
import com.zj.zjsdk.adSdk.PlainAd
import com.zj.zjsdk.core.AdStorage
import com.zj.zjsdk.core.config.AdConfigManager
import com.zj.zjsdk.core.config.AdConfigStore
import com.zj.zjsdk.core.config.LimitRuleJson
import com.zj.zjsdk.core.config.ZjSdkConfig
import com.zj.zjsdk.support.TimeFormatter
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.TimeZone

class AdsTest : AppTest() {

    /** What an ad's listener heard, in order. */
    class Heard : ZjInterstitialAdListener, ZjNativeExpressAdListener, ZjNativeExpressAdListListener {
        /**
         * Both onZjAdLoaded overloads log "loaded" and both onZjAdClosed overloads log "closed",
         * so one listener type serves every ad kind here and the tests compare a single list.
         */
        val events = ArrayList<String>()
        override fun onZjAdLoaded() { events.add("loaded") }
        override fun onZjAdLoaded(adViews: List<View>) { events.add("loaded") }
        override fun onZjAdClosed(adView: View) { events.add("closed") }
        override fun onZjAdShow() { events.add("show") }
        override fun onZjAdClicked() { events.add("clicked") }
        override fun onZjAdClosed() { events.add("closed") }
        /**
         * Errors are logged as "error <code> <message>", for example "error 5004 没有匹配的广告"; the
         * listener expects a non-null error.
         */
        override fun onZjAdError(error: ZjAdError?) { events.add("error ${error!!.errorCode} ${error.errorMsg}") }
    }

    /** Stores an ad position of this test's own with its sources (unit id to weight), as a received config would. */
    private fun position(posId: String, vararg sources: Pair<String, Int>, type: String = "Interstitial") {
        val items = JSONArray()
        // Each source becomes {adId, platform "gdt", weight}, and the position wraps them as
        // {zj_adID, type, items}.
        sources.forEach { (id, weight) -> items.put(JSONObject().put("adId", id).put("platform", "gdt").put("weight", weight)) }
        AdConfigStore.getInstance().saveAdConfigs(JSONArray().put(JSONObject().put("zj_adID", posId).put("type", type).put("items", items)))
    }

    @Test
    fun weightedPickFollowsTheWeightsAndSkipsALockedSource() {
        // w_locked carries the largest weight but is locked for the next minute just below.
        position("t_weight", "w_a" to 75, "w_b" to 25, "w_locked" to 100)
        AdConfigStore.getInstance().lockAd("w_locked", System.currentTimeMillis() + 60_000)
        // 4000 picks are counted per unit id. With w_locked skipped, w_a's expected share is 75 /
        // (75 + 25) = 0.75, about 3000 picks, and the 0.03 tolerance accepts 2880 to 3120.
        val picks = (1..4000).groupingBy { ZjSdkConfig.instance().getAdConfig("t_weight", "Interstitial").adUnitId }.eachCount()
        // The locked source was never picked.
        assertEquals(setOf("w_a", "w_b"), picks.keys)
        assertEquals(0.75, picks["w_a"]!! / 4000.0, 0.03)

        // sources that all weigh nothing give no ad
        position("t_zero", "z_a" to 0, "z_b" to 0)
        assertNull(ZjSdkConfig.instance().getAdConfig("t_zero", "Interstitial"))
        assertNull(AdConfigStore.getInstance().pickAd("t_zero", "Interstitial"))
    }

    @Test
    fun failingSourceFailsOverToTheNextThenReportsTheError() {
        val activity = launch(Activity::class.java)
        // the first source (nearly all the weight) has no fill: the next one loads
        position("t_over", "o_empty" to 1_000_000, "o_full" to 1)
        PlainAd.noFill.add("o_empty")
        val over = Heard()
        onMain { ZjInterstitialAd(activity, "t_over", over).loadAd() }
        waitFor("the next source to load") { over.events.isNotEmpty() }
        assertEquals(listOf("loaded"), over.events)
        // The unit that had no fill is marked unavailable, while the one that loaded stays
        // available.
        assertFalse(AdConfigManager.getInstance().isAdAvailable("o_empty"))
        assertTrue(AdConfigManager.getInstance().isAdAvailable("o_full"))

        // no source has an ad: each is tried once, then the app hears the last error
        position("t_fail", "f_a" to 50, "f_b" to 50)
        PlainAd.noFill.addAll(listOf("f_a", "f_b"))
        val failed = Heard()
        onMain { ZjInterstitialAd(activity, "t_fail", failed).loadAd() }
        waitFor("the error") { failed.events.isNotEmpty() }
        // Both sources failed, yet the listener hears a single error, the last one.
        assertEquals(listOf("error 5004 没有匹配的广告"), failed.events)
        // With both of its sources failed, the position offers no group.
        assertNull(AdConfigStore.getInstance().getAdGroup("t_fail", "Interstitial", null))
    }

    @Test
    fun aFeedWhoseOnlySourceFailsReportsTheErrorOnce() {
        val activity = launch(Activity::class.java)
        position("t_list", "list_empty" to 1, type = "NativeExpress")
        PlainAd.noFill.add("list_empty")
        val heard = Heard()
        // loadAd(1) asks for one ad.
        onMain { ZjNativeExpressAdList(activity, "t_list", heard).loadAd(1) }
        waitFor("the error") { heard.events.isNotEmpty() }
        // runOnMainSync returns only after the main looper has run this empty block, so anything
        // already posted to it, such as a reload, has run before the assertion.
        onMain { } // a reload of the failed source would have run by now
        assertEquals(listOf("error 5004 没有匹配的广告"), heard.events)
    }

    @Test
    fun aRestartSendsTheTokenTheLastConfigGave() {
        val app = RuntimeEnvironment.getApplication()
        // The token that a received config saved in AdStorage; the !! expects it to exist.
        val saved = AdStorage.getInstance(app).getString("token")!!
        // the process starts again: a new manager
        AdConfigManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        ZjSdk.init(app, "YOUR_ZJSDK_APP_ID")
        assertEquals(saved, AdConfigManager.getInstance().buildRequestParams()["xToken"])
    }

    @Test
    fun everySourceOfTheHomeFeedPositionLoadsInTheFeed() {
        val activity = launch(Activity::class.java)
        // The config path comes from the system property valretro.zjConfig, or else
        // stubs/zjsdk/config.json relative to the working directory.
        val ads = JSONObject(File(System.getProperty("valretro.zjConfig", "stubs/zjsdk/config.json")).readText())
            .getJSONObject("YOUR_ZJSDK_APP_ID").getJSONArray("ads")
        val feed = (0 until ads.length()).map { ads.getJSONObject(it) }.first { it.getString("zj_adID") == "zj_flow" }
        val items = feed.getJSONArray("items")
        for (i in 0 until items.length()) {
            // the position with this one source only
            AdConfigStore.getInstance().saveAdConfigs(JSONArray().put(JSONObject(feed.toString()).put("zj_adID", "t_feed_$i").put("items", JSONArray().put(items[i]))))
            val heard = Heard()
            onMain { ZjNativeExpressAdList(activity, "t_feed_$i", heard).loadAd(1) }
            waitFor("source $i") { heard.events.isNotEmpty() }
            // The item's JSON is the failure message, naming the source that did not load.
            assertEquals("${items[i]}", listOf("loaded"), heard.events)
        }
    }

    @Test
    fun recordLimitLocksForTheTimeItsStatusCodeGives() {
        val manager = AdConfigManager.getInstance()
        val now = System.currentTimeMillis()
        // The lock time depends on the status code and, for 6000, also on the third argument. The
        // assertions expect 5004, and 6000 with 102006, to lock for 5 minutes; 5005 until 30
        // minutes past the next local midnight; 40020 until that midnight; and 6000 with 0 for 24
        // hours.
        manager.recordLimit("l_5004", 5004, 0)
        manager.recordLimit("l_6000", 6000, 102006)
        manager.recordLimit("l_5005", 5005, 0)
        manager.recordLimit("l_40020", 40020, 0)
        manager.recordLimit("l_other", 6000, 0)
        val rules = JSONObject(AdStorage.getInstance(RuntimeEnvironment.getApplication()).getString("ZJ_AdIDLimitRules")!!)
        // The zone uses rawOffset only, so this midnight ignores daylight saving.
        val offset = ZoneOffset.ofTotalSeconds(TimeZone.getDefault().rawOffset / 1000)
        val midnight = LocalDate.now(offset).plusDays(1).atStartOfDay().toInstant(offset).toEpochMilli()
        // now was read before the calls, and the 2000 ms tolerance covers the time they took.
        assertEquals(now + 5 * 60_000.0, rules.getLong("l_5004").toDouble(), 2000.0)
        assertEquals(now + 5 * 60_000.0, rules.getLong("l_6000").toDouble(), 2000.0)
        assertEquals(midnight + 30 * 60_000, rules.getLong("l_5005"))
        assertEquals(midnight, rules.getLong("l_40020"))
        assertEquals(now + 24 * 3600_000.0, rules.getLong("l_other").toDouble(), 2000.0)
        assertFalse(manager.isAdAvailable("l_5004"))
        // An empty rules object parses to an empty map.
        assertEquals(HashMap<String, Long>(), LimitRuleJson.fromJson(JSONObject()))
        // 2 days 3 hours 5 minutes is 3065 minutes, or 183_900_000 ms. The extra 30 s gives slack
        // for the milliseconds that pass after now was read, and the seconds do not appear in the
        // text.
        assertEquals("2天3小时5分钟后", TimeFormatter.formatRemaining(now + ((2 * 24 + 3) * 60 + 5) * 60_000L + 30_000))
    }

    @Test
    fun unknownPositionReportsNoAdPosition() {
        val activity = launch(Activity::class.java)
        val heard = Heard()
        onMain { ZjNativeExpressAd(activity, "t_unknown", heard, FrameLayout(activity)).loadAd() }
        // Asserted without waitFor, because the unknown-position error is heard before the
        // main-thread block around loadAd returns.
        assertEquals(listOf("error 999999 未找到广告位"), heard.events)
    }
}
