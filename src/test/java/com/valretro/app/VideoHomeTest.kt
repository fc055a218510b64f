/*
 * Tests the 首页 and 排行 tabs against the seeded vods: the category menu and its pager, the ranking
 * lists for each sort and category, favouriting from a ranking row, and the ranking list during a
 * refresh, after a moved row and after MainActivity is recreated. Expected orders are computed
 * here from backend.seed with ranked(), so the tests follow the seed rather than fixed names.
 * rankingTab() and page() are the steps every ranking test starts with, and row() maps a data
 * index to the adapter position one higher.
 */
package com.valretro.app

import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonObject
import com.valretro.app.bean.User
import com.valretro.app.ui.activity.MainActivity
import com.valretro.app.ui.activity.StartActivity
import com.valretro.app.ui.activity.VideoDetailsActivity
import com.valretro.app.ui.adapter.HomeFragmentAdapter
import com.valretro.app.ui.fragment.DownloadActivity
import com.valretro.app.ui.fragment.FragmentHome
import com.valretro.app.ui.fragment.FragmentRanking
import com.valretro.app.ui.fragment.FragmentRankingItem
import com.valretro.app.ui.view.screcyclerview.SCRecyclerView
import com.valretro.app.utils.CatchUtils
import com.valretro.app.utils.QUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class VideoHomeTest : AppTest() {

    /**
     * The getter reads the seed again on each access.
     */
    private val vods get() = backend.seed.getAsJsonArray("vods").map { it.asJsonObject }
    private fun names(list: List<JsonObject>) = list.map { it["name"].asString }
    /**
     * cid 0 keeps every vod. For example, ranked("rhits", 1) keeps only the vods with cid 1 and
     * orders them by rhits, highest first.
     */
    private fun ranked(sort: String, cid: Int = 0) =
        names(vods.filter { cid == 0 || it["cid"].asInt == cid }.sortedByDescending { it[sort].asDouble })

    private fun rankingTab(): Pair<MainActivity, FragmentRanking> {
        val main = follow(launch(StartActivity::class.java), MainActivity::class.java)
        onMain { main.findViewById<View>(R.id.main_rb_ranking).performClick() }
        var ranking: FragmentRanking? = null
        waitFor("the ranking tab") {
            // The fragment is looked up again on every poll because it may not exist or have a
            // view yet.
            ranking = main.supportFragmentManager.fragments.filterIsInstance<FragmentRanking>().firstOrNull()
            ranking?.view != null
        }
        return main to ranking!!
    }

    private fun page(ranking: FragmentRanking, sort: String): FragmentRankingItem {
        var item: FragmentRankingItem? = null
        waitFor("the $sort page's list") {
            item = ranking.childFragmentManager.fragments.filterIsInstance<FragmentRankingItem>().firstOrNull { it.mType == sort }
            // A page counts as loaded only when its list holds every seeded vod.
            item?.mDataList?.size == vods.size
        }
        return item!!
    }

    /**
     * Adapter position 0 is not a video row, so data index position sits at position + 1.
     */
    private fun row(item: FragmentRankingItem, position: Int) =
        item.requireView().findViewById<RecyclerView>(R.id.recyclerview).findViewHolderForAdapterPosition(position + 1)!!.itemView

    @Test
    fun homeShowsTheBackendsCategoriesAsMenuAndPages() {
        val main = follow(launch(StartActivity::class.java), MainActivity::class.java)
        val home = onMain { main.supportFragmentManager.fragments.filterIsInstance<FragmentHome>().single() }
        val rg = onMain { home.requireView().findViewById<RadioGroup>(R.id.rg_view) }
        val pager = onMain { home.requireView().findViewById<ViewPager>(R.id.vp_pager) }
        val types = backend.seed.getAsJsonArray("vod_types").map { it.asJsonObject["name"].asString }
        // The menu has one more button than there are types, because 推荐 comes first.
        waitFor("the menu") { rg.childCount == types.size + 1 }
        assertEquals(listOf("推荐") + types, texts(rg))
        assertEquals(types.size + 1, onMain { pager.adapter!!.count })

        fun pageView(i: Int) = onMain { (pager.adapter as HomeFragmentAdapter).list!![i].view }
        val hot = names(vods.sortedByDescending { it["hits"].asInt }.take(6))
        // 推荐 must show the 热播 and 最新 headings and the six vods with the most hits.
        waitFor("the 推荐 page") { pageView(0)?.let { texts(it).containsAll(listOf("热播", "最新") + hot) } == true }

        // menu and pager follow each other by place (综艺's category id is 12)
        onMain { rg.getChildAt(3).performClick() }
        // Menu index 3 selects pager page 3, which is the fourth page.
        assertEquals(3, onMain { pager.currentItem })
        waitFor("the 综艺 page") { pageView(3)?.let { texts(it).contains("声音旅行团") } == true }
        // The 综艺 page shows only its own category, so 长夜行舟 is absent.
        assertEquals(false, texts(pageView(3)!!).contains("长夜行舟"))
        onMain { pager.currentItem = 4 }
        // Moving the pager checks the matching button. The check compares the button id with the
        // page index, 4.
        assertEquals(4, onMain { rg.checkedRadioButtonId })

        // a video opens its details
        onMain {
            // Searches the view tree depth first for the TextView showing 声音旅行团. Its parent is
            // then clicked as the video's item.
            fun find(v: View): View? = if (v is TextView && v.text == "声音旅行团") v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            (find(pageView(3)!!)!!.parent as View).performClick()
        }
        val details = follow(main, VideoDetailsActivity::class.java)
        assertEquals(301, details.intent.getIntExtra("videoId", 0))
        // Video 301 opens, and its first episode, 30111, starts to load.
        waitFor("its first episode to play") { details.curPlay.mUrl.endsWith("/media/30111/index.m3u8") }

        onMain { home.requireView().findViewById<View>(R.id.iv_download).performClick() }
        val download = follow(main, DownloadActivity::class.java)
        // iv_download opens DownloadActivity, titled 缓存管理.
        assertEquals("缓存管理", onMain { download.findViewById<TextView>(R.id.top_title).text.toString() })
    }

    @Test
    fun rankingListsTheBackendsVideosInTheChosenSortAndCategory() {
        val (_, ranking) = rankingTab()
        val day = page(ranking, "rhits")
        // The day page (rhits) lists every vod ordered by rhits.
        assertEquals(ranked("rhits"), onMain { day.mDataList.map { it.name } })

        val menu = onMain { day.requireView().findViewById<RadioGroup>(R.id.rg_view) }
        assertEquals(listOf("全部", "电影", "电视剧", "综艺", "动漫", "纪录片"), texts(menu))
        onMain { menu.getChildAt(1).performClick() }
        // Menu index 1, 电影, filters the list to cid 1 while keeping the rhits order.
        waitFor("the 电影 list") { day.mDataList.map { it.name } == ranked("rhits", 1) }

        // an empty category shows no_message
        onMain { menu.getChildAt(5).performClick() }
        waitFor("no_message") { day.requireView().findViewById<View>(R.id.no_message).visibility == View.VISIBLE }
        // 纪录片 has no vods, so no_message shows and the list is hidden.
        assertEquals(View.GONE, onMain { day.requireView().findViewById<View>(R.id.recyclerview).visibility })

        // the 评分榜 tab moves the pager to the score page
        onMain { ranking.requireView().findViewById<View>(R.id.rb_top_score).performClick() }
        // 评分榜 moves the pager to page 3, and that page is ordered by score.
        assertEquals(3, onMain { ranking.requireView().findViewById<ViewPager>(R.id.vp_pager).currentItem })
        assertEquals(ranked("score"), onMain { page(ranking, "score").mDataList.map { it.name } })
    }

    @Test
    fun favouriteTapFlipsAndPersistsOnTheBackend() {
        QUtils.setUser(User())
        // An empty User and no session make the backend refuse favourites.
        CatchUtils.logout()
        val (main, ranking) = rankingTab()
        val day = page(ranking, "rhits")
        val week = page(ranking, "zhits")
        val vid = onMain { day.mDataList[0].vid }
        // Record which video heads the day list and its fav state, 0 or 1, before any tap.
        val before = onMain { day.mDataList[0].fav }

        // logged out: the backend refuses
        onMain { row(day, 0).findViewById<View>(R.id.item_tv_fav).performClick() }
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "请先登录" }

        login(1)
        onMain { row(day, 0).findViewById<View>(R.id.item_tv_fav).performClick() }
        waitFor("the flip") { day.mDataList[0].fav == 1 - before }
        waitFor("the row") { row(day, 0).findViewById<TextView>(R.id.item_tv_fav).text == if (before == 0) "已收藏" else "收藏" }
        val stored = backend.users.first { it["id"].asInt == 1 }.getAsJsonArray("vod_fav").any { it.asInt == vid }
        // A tap flips fav from before to 1 - before, for example 0 to 1. User 1's stored vod_fav
        // then holds the vid exactly when before was 0.
        assertEquals(before == 0, stored)

        // handler 3001 reloads a page from the backend
        assertEquals(before, onMain { week.mDataList.first { it.vid == vid }.fav })
        onMain { QUtils.handlers["welfare"]!!.sendEmptyMessage(3001) }
        // Message 3001 to the "welfare" handler makes the week page reload and pick up the flipped
        // value from the backend.
        waitFor("the reload") { week.mDataList.firstOrNull { it.vid == vid }?.fav == 1 - before }

        // any other tap opens the details
        onMain { row(day, 0).performClick() }
        // A tap on the row outside the favourite button opens that video's details.
        assertEquals(vid, follow(main, VideoDetailsActivity::class.java).intent.getIntExtra("videoId", 0))
    }

    @Test
    fun theListCanBeScrolledWhileARefreshIsOut() {
        val (_, ranking) = rankingTab()
        val day = page(ranking, "rhits")
        val rv = onMain { day.requireView().findViewById<SCRecyclerView>(R.id.recyclerview) }
        val refresh = loading(rv)
        // The refresh and a 3000 px scroll run in the same main-thread turn. The list must still
        // reload to its full size.
        onMain { refresh.onRefresh(); rv.scrollBy(0, 3000) }
        waitFor("the list again") { day.mDataList.size == vods.size }
    }

    @Test
    fun aRowMovedInTheListShowsInItsNewPlace() {
        val (_, ranking) = rankingTab()
        val day = page(ranking, "rhits")
        val rv = onMain { day.requireView().findViewById<RecyclerView>(R.id.recyclerview) }
        // Moves the data item at index 1 to index 3 and reports only notifyItemMoved(1, 3), with
        // no full refresh.
        onMain { day.mDataList.add(3, day.mDataList.removeAt(1)); day.mAdapter!!.notifyItemMoved(1, 3) }
        // The test waits until the pending layout is done before reading the children.
        waitFor("the layout") { !rv.isLayoutRequested }
        val shown = onMain { (0 until rv.childCount).map { rv.getChildAt(it) }.filter { it.findViewById<View>(R.id.item_tv_name) != null } }
        assertEquals(onMain { shown.map { day.mDataList[rv.getChildAdapterPosition(it) - 1].name } },
            onMain { shown.map { it.findViewById<TextView>(R.id.item_tv_name).text.toString() } })
    }

    @Test
    fun rankingPagesComeBackInTheirSortsWhenAndroidRecreatesMain() {
        // StartActivity runs first, so init data exists before MainActivity is built directly.
        follow(launch(StartActivity::class.java), MainActivity::class.java)
        val main = onMain { Robolectric.buildActivity(MainActivity::class.java).setup() }
        onMain { main.get().findViewById<View>(R.id.main_rb_ranking).performClick() }
        waitFor("the ranking tab") { main.get().supportFragmentManager.fragments.any { it is FragmentRanking && it.view != null } }
        val state = Bundle()
        onMain { main.saveInstanceState(state).pause().stop().destroy() }
        // Saving state, destroying the activity and then calling setup(state) recreates
        // MainActivity from the Bundle, as Android does.
        val again = onMain { Robolectric.buildActivity(MainActivity::class.java).setup(state) }
        val ranking = onMain { again.get().supportFragmentManager.fragments.filterIsInstance<FragmentRanking>().first() } // the restored one
        val day = page(ranking, "rhits")
        // The restored day page is still ordered by rhits, so each page got its sort back.
        assertEquals(ranked("rhits"), onMain { day.mDataList.map { it.name } })
    }
}
