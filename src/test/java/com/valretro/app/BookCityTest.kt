/*
 * Drives the 书城 tab with its modules, rankings, categories and shelf, plus
 * ClassificationAllActivity, against the backend's seeded books (ids 101 to 106) and its four
 * categories. openCity starts the app through StartActivity and switches tabs. page finds a child
 * fragment of FragmentCity once that fragment has a view, and tapRow waits for a bound row before
 * clicking it. The assertions read ids from the fragments' lists, texts on screen, the extras of
 * started intents, and the receivers registered on the application. AppTest.answering swaps a
 * backend route for one block to force an extra page, a failure and an empty page.
 */
package com.valretro.app

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.valretro.app.ui.activity.BookContentActivity
import com.valretro.app.ui.activity.ClassificationAllActivity
import com.valretro.app.ui.activity.MainActivity
import com.valretro.app.ui.activity.StartActivity
import com.valretro.app.ui.fragment.BookClassifyFragment
import com.valretro.app.ui.fragment.BookRankingFragment
import com.valretro.app.ui.fragment.FragmentCity
import com.valretro.app.ui.fragment.FragmentClassifyItem
import com.valretro.app.ui.view.screcyclerview.SCRecyclerView
import com.valretro.app.utils.SqlDataUtils
import com.valretro.stubs.ApiError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class BookCityTest : AppTest() {

    /** Starts the app and opens the 书城 tab, then one of its own tabs. */
    private fun openCity(tab: Int = R.id.city_rb_home): MainActivity {
        // follow consumes StartActivity's start of MainActivity; once city_rg exists, the 书城
        // fragment's view is in main's tree.
        val main = follow(launch(StartActivity::class.java), MainActivity::class.java)
        onMain { main.findViewById<RadioButton>(R.id.main_rb_city).performClick() }
        waitFor("the 书城 tab") { main.findViewById<View>(R.id.city_rg) != null }
        onMain { main.findViewById<RadioButton>(tab).performClick() }
        return main
    }

    private inline fun <reified F : Fragment> page(main: MainActivity): F {
        var found: F? = null
        // A child fragment can exist before its view does, so only one with a view counts;
        // openCity has already waited for the city view, so FragmentCity is present.
        waitFor(F::class.java.simpleName) {
            val city = main.supportFragmentManager.fragments.filterIsInstance<FragmentCity>().first()
            found = city.childFragmentManager.fragments.filterIsInstance<F>().firstOrNull { it.view != null }
            found != null
        }
        return found!!
    }

    /** Taps the list row of adapter position [index] (the refresh header is row 0 of an SCRecyclerView). */
    private fun tapRow(rv: RecyclerView, index: Int) {
        // Rows outside the laid-out range have no holder, hence the wait.
        waitFor("row $index") { rv.findViewHolderForAdapterPosition(index) != null }
        onMain { rv.findViewHolderForAdapterPosition(index)!!.itemView.performClick() }
    }

    @Test
    fun bookCityShowsModulesWhoseMoreAndBooksOpenTheirPages() {
        val main = openCity()
        val modules = main.findViewById<RecyclerView>(R.id.city_module_rv)
        waitFor("the modules") { texts(modules).containsAll(listOf("主编推荐", "人气榜", "完结精品", "都市小说", "新书速递")) }
        // Captures only the module rows laid out at this moment; each name looked up below must be
        // among them.
        val rows = onMain { (0 until modules.childCount).map { modules.getChildAt(it) } }
        // 新书速递 has template 0: no 更多
        val newest = rows.first { it.findViewById<TextView>(R.id.item_tv_name).text == "新书速递" }
        // 新书速递 hides its 更多.
        assertEquals(View.GONE, newest.findViewById<View>(R.id.item_tv_more).visibility)
        // 人气榜 (template 2): a row of place 4 bound again to the first book shows the medal without the number
        val popular = rows.first { it.findViewById<TextView>(R.id.item_tv_name).text == "人气榜" }.findViewById<RecyclerView>(R.id.item_rv)
        // Place 4 is adapter position 3, since the module's inner list has no refresh header.
        waitFor("place 4") { popular.findViewHolderForAdapterPosition(3) != null }
        val fourth = onMain { popular.findViewHolderForAdapterPosition(3)!! }
        // Bound to place 4, the ranking view shows just "4".
        assertEquals("4", texts(fourth.itemView.findViewById(R.id.item_tv_ranking)).single())
        // rebind runs the adapter's bind for position 0 on this same holder. texts skips hidden
        // and empty TextViews, so an empty result means no number shows.
        rebind(popular, fourth, 0)
        assertEquals(emptyList<String>(), texts(fourth.itemView.findViewById(R.id.item_tv_ranking)))

        val city = rows.first { it.findViewById<TextView>(R.id.item_tv_name).text == "都市小说" }
        onMain { city.findViewById<View>(R.id.item_tv_more).performClick() }
        val classify = follow(main, ClassificationAllActivity::class.java)
        // 都市小说's 更多 passes category id 2, whose page title is 都市.
        assertEquals(2, classify.intent.getIntExtra("id", 0))
        waitFor("the 都市 category") { classify.findViewById<TextView>(R.id.top_title).text == "都市" }

        // 完结漫画's 更多 lists the finished comics only
        val comics = main.findViewById<RecyclerView>(R.id.city_comic_rv)
        waitFor("the comic modules") { texts(comics).contains("完结漫画") }
        onMain { (0 until comics.childCount).map { comics.getChildAt(it) }.first { it.findViewById<TextView>(R.id.item_tv_name).text == "完结漫画" }
            .findViewById<View>(R.id.item_tv_more).performClick() }
        // Only the comic list of the new ClassificationAllActivity is kept.
        val finished = follow(main, ClassificationAllActivity::class.java).findViewById<RecyclerView>(R.id.classify_rv_comic)
        waitFor("the finished comics") { texts(finished).contains("猫咪咖啡馆") }
        // Neither of the other two comics is listed.
        assertEquals(listOf(false, false), listOf("灵剑少年", "机甲纪元").map { texts(finished).contains(it) })

        // the first book of 主编推荐 (most recommended today) opens its details
        val picks = rows.first { it.findViewById<TextView>(R.id.item_tv_name).text == "主编推荐" }.findViewById<RecyclerView>(R.id.item_rv)
        // Position 0 of the module's own list is its first book.
        tapRow(picks, 0)
        val details = follow(main, BookContentActivity::class.java)
        // 104 is the first book of 主编推荐.
        assertEquals(104, details.intent.getIntExtra("id", 0))
    }

    @Test
    fun rankingsSortByTheChosenKeyAndTheFinishedFilter() {
        val main = openCity(R.id.city_rb_ranking)
        val ranking = page<BookRankingFragment>(main)
        // All six seeded books are loaded before any sort is chosen.
        waitFor("the ranking") { ranking.mListData.size == 6 }

        onMain { ranking.view!!.findViewById<RadioButton>(R.id.rb_hot).performClick() }
        waitFor("the hits order") { ranking.mListData.map { it.id } == listOf(102, 105, 101, 103, 104, 106) }
        // the list is scrolled while the next sort is out
        val rv = ranking.view!!.findViewById<RecyclerView>(R.id.recyclerview)
        // Both actions run in one main-thread block, so the scroll starts before the score-sorted
        // list can come back.
        onMain { ranking.view!!.findViewById<RadioButton>(R.id.rb_score).performClick(); rv.scrollBy(0, 3000) }
        waitFor("the score order") { ranking.mListData.map { it.id } == listOf(104, 101, 106, 102, 103, 105) }

        onMain { ranking.view!!.findViewById<RadioButton>(R.id.rb_end).performClick() }
        // Only the set of ids is checked here, not their order.
        waitFor("finished books only") { ranking.mListData.map { it.id }.sorted() == listOf(102, 104, 106) }
        assertTrue(ranking.mListData.all { it.state == "已完结" })
        // a row shows the book's state and its popularity
        val first = ranking.mListData.first()
        // Adapter position 1 holds the first book, because position 0 is the refresh header. The
        // row is matched by name before its texts are read.
        waitFor("the first row") { rv.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<TextView>(R.id.item_tv_name)?.text == first.name }
        // The popularity reads "人气" followed by hits; for example, hits 1234 would show as
        // "人气1234".
        assertTrue(texts(onMain { rv.findViewHolderForAdapterPosition(1)!!.itemView }).containsAll(listOf("已完结", "人气${first.hits}")))
    }

    @Test
    fun tappingARankedBookOpensItsDetails() {
        val main = openCity(R.id.city_rb_ranking)
        val ranking = page<BookRankingFragment>(main)
        onMain { ranking.view!!.findViewById<RadioButton>(R.id.rb_hot).performClick() }
        // The hits order starts 102, 105.
        waitFor("the hits order") { ranking.mListData.firstOrNull()?.id == 102 }

        // Row 2 is the second book after the header, which is 105 in hits order.
        tapRow(ranking.view!!.findViewById(R.id.recyclerview), 2)
        val details = follow(main, BookContentActivity::class.java)
        assertEquals(105, details.intent.getIntExtra("id", 0))
        waitFor("the book's details") { details.findViewById<TextView>(R.id.book_tv_name).text == "总裁的契约新娘" }
    }

    @Test
    fun aCategoryOpensItsClassificationPageAndAFilterReloadsTheList() {
        val main = openCity(R.id.city_rb_classify)
        val classify = page<BookClassifyFragment>(main)
        // The backend seeds four categories.
        waitFor("the categories") { classify.mListData.size == 4 }
        // Row 1 is the first category after the header, and it has id 1.
        tapRow(classify.view!!.findViewById(R.id.recyclerview), 1)

        val all = follow(main, ClassificationAllActivity::class.java)
        assertEquals(1, all.intent.getIntExtra("id", 0))
        var newest: FragmentClassifyItem? = null
        waitFor("the 最新 page") {
            // Module 0 is the 最新 page.
            newest = all.supportFragmentManager.fragments.filterIsInstance<FragmentClassifyItem>().firstOrNull { it.module == 0 }
            newest != null
        }
        waitFor("the category's books") { newest!!.listBook.map { it.id } == listOf(101, 102) }

        // 状态: 已完结
        val states = onMain { all.findViewById<LinearLayout>(R.id.classify_options).getChildAt(0) as RecyclerView }
        waitFor("the state row") { states.findViewHolderForAdapterPosition(2) != null }
        onMain { states.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.itemOption_tv).performClick() }
        // Of the category's books 101 and 102, only 102 is finished.
        waitFor("the finished books of the category") { newest!!.listBook.map { it.id } == listOf(102) }

        // 全部 lists every category, also those with fewer than three books to picture
        onMain { all.findViewById<View>(R.id.top_right1_text).performClick() }
        val overview = all.findViewById<RecyclerView>(R.id.classify_rv_all)
        // childCount counts laid-out rows, one for each of the four categories.
        waitFor("the categories overview") { overview.childCount == 4 }
        assertTrue(texts(overview).containsAll(listOf("玄幻", "都市", "言情", "科幻")))
    }

    @Test
    fun loadingMoreOfACategoryStopsOnAFailureAndKeepsItsBooksOnAnEmptyPage() {
        // The controller is kept so the screen can be paused, stopped and destroyed at the end.
        val controller = onMain { Robolectric.buildActivity(ClassificationAllActivity::class.java, Intent().putExtra("type", "book").putExtra("id", 1)).setup() }
        val screen = controller.get()
        var newest: FragmentClassifyItem? = null
        waitFor("the 最新 page") {
            newest = screen.supportFragmentManager.fragments.filterIsInstance<FragmentClassifyItem>().firstOrNull { it.module == 0 }
            newest?.listBook?.size == 2
        }
        val rv = onMain { newest!!.requireView().findViewById<SCRecyclerView>(R.id.recyclerview) }
        // books() reads listBook on the main thread.
        fun books() = onMain { newest!!.listBook.map { it.id } }
        // the backend says there is a second page, which fails and then comes empty
        answering("book/data", { _, own -> (own() as JsonObject).apply { addProperty("pagejs", 2) } }) {
            // A refresh reloads page 1 through the wrapped route, so pagejs becomes 2.
            onMain { loading(rv).onRefresh() }
            waitFor("two pages") { newest!!.pagejs == 2 && books() == listOf(101, 102) }
            // This inner route throws. Its finally restores the outer wrapper rather than the
            // original route, so the retry below still sees pagejs 2.
            answering("book/data", { _, _ -> throw ApiError("网络异常") }) {
                // Reaching the end asks for page 2, which fails with the 网络异常 toast.
                scrollToEnd(rv)
                waitFor("the failure") { ShadowToast.getTextOfLatestToast() == "网络异常" }
            }
            // The failed load leaves page at 1 and shows no loading footer.
            assertEquals(1, newest!!.page)
            assertFalse(texts(rv).contains("正在加载..."))
            // Coming to rest at the end again retries page 2, now answered by the outer wrapper.
            onMain { rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE) }
            waitFor("page 2") { !texts(rv).contains("正在加载...") }
        }
        // Page 2 counts as loaded even though it came back with no books; the list keeps 101 and
        // 102, and no_message stays hidden.
        assertEquals(2, newest!!.page)
        assertEquals(listOf(101, 102), books())
        assertEquals(View.GONE, onMain { newest!!.requireView().findViewById<View>(R.id.no_message).visibility })
        // closed, its pages stop listening for a new category
        fun listening() = onMain { shadowOf(RuntimeEnvironment.getApplication()).registeredReceivers.count { it.intentFilter.hasAction("com.book.classify.update") } }
        // Four receivers listen for com.book.classify.update while the screen is open, and none
        // remain after it is destroyed.
        assertEquals(4, listening())
        onMain { controller.pause().stop().destroy() }
        assertEquals(0, listening())
    }

    @Test
    fun theShelfListsWhatWasAddedAndRemovesInEditMode() {
        // Book 104 is added to the shelf from its details screen before the 书城 tab opens.
        val details = launch(BookContentActivity::class.java, Intent().putExtra("id", 104))
        waitFor("the details") { details.findViewById<TextView>(R.id.book_tv_name).text == "春风不及你" }
        onMain { details.findViewById<View>(R.id.book_tv_shelf).performClick() }

        val main = openCity()
        val shelf = main.findViewById<RecyclerView>(R.id.city_shelf_rv)
        waitFor("the shelf") { texts(shelf).contains("春风不及你") }
        // Edit mode changes the button's text to 完成.
        onMain { main.findViewById<View>(R.id.city_shelf_edit).performClick() }
        assertEquals("完成", texts(main.findViewById(R.id.city_shelf_edit)).single())
        // In edit mode, the book's tile at position 0 is tapped before city_shelf_delete is
        // pressed.
        tapRow(shelf, 0)
        onMain { main.findViewById<View>(R.id.city_shelf_delete).performClick() }
        waitFor("the book to leave the shelf") { !texts(shelf).contains("春风不及你") }
        // The removal reaches the database as well.
        assertTrue(SqlDataUtils.getShelfList().isEmpty())
        assertEquals(1, onMain { shelf.adapter!!.itemCount }) // the add tile
    }
}
