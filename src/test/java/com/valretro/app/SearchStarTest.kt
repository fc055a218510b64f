/*
 * Exercises three flows reached from the 首页 tab against the test backend: book search with its
 * history, the watch history with its grouping and deletion, and a star's profile with its paged
 * video lists. Each step drives the UI on the main thread through onMain and then waits with
 * waitFor for the asynchronous answer before asserting. Expected values come either from
 * backend.seed, as the book titles do, or from fixed data, such as user 2's watch records. tapHome
 * and row are the steps the tests share for reaching a screen and picking a list row.
 */
package com.valretro.app

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonObject
import com.valretro.app.bean.Book
import com.valretro.app.bean.User
import com.valretro.app.ui.activity.BookContentActivity
import com.valretro.app.ui.activity.MainActivity
import com.valretro.app.ui.activity.SearchActivity
import com.valretro.app.ui.activity.StarBankActivity
import com.valretro.app.ui.activity.StarDetailsActivity
import com.valretro.app.ui.activity.StartActivity
import com.valretro.app.ui.activity.VideoDetailsActivity
import com.valretro.app.ui.activity.WatchHistoryActivity
import com.valretro.app.ui.fragment.FragmentHome
import com.valretro.app.ui.fragment.FragmentStarVideoType
import com.valretro.app.ui.view.screcyclerview.SCRecyclerView
import com.valretro.app.utils.CatchUtils
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.SqlDataUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class SearchStarTest : AppTest() {

    /** Starts the app and taps a button of the 首页 tab. */
    private fun tapHome(id: Int): MainActivity {
        // The app is entered through StartActivity, as a user would enter it, and the test goes on
        // with the MainActivity that StartActivity opens.
        val main = follow(launch(StartActivity::class.java), MainActivity::class.java)
        // single() throws unless there is exactly one FragmentHome in the manager, so a missing or
        // doubled home fragment fails the test here instead of clicking a view in the wrong
        // fragment.
        onMain { main.supportFragmentManager.fragments.filterIsInstance<FragmentHome>().single().requireView().findViewById<View>(id).performClick() }
        return main
    }

    /**
     * A view holder exists only for a row that is laid out, so the !! makes an off-screen position
     * fail at once instead of returning null.
     */
    private fun row(rv: RecyclerView, position: Int) = onMain { rv.findViewHolderForAdapterPosition(position)!!.itemView }

    @Test
    fun searchFindsTheBackendsMatchingTitlesAndRecordsTheWordInHistory() {
        val main = tapHome(R.id.tv_seek)
        val search = follow(main, SearchActivity::class.java)
        // the 首页 box says what the search covers
        assertEquals("${search.findViewById<EditText>(R.id.et_search).hint}", "${main.findViewById<TextView>(R.id.tv_seek).text}")
        // The seeded book names drive the checks below, so the expected results follow the seed.
        val books = backend.seed.getAsJsonArray("books").map { it.asJsonObject["name"].asString }
        val result = search.findViewById<RecyclerView>(R.id.rv_result)
        fun find(key: String) = onMain {
            search.findViewById<EditText>(R.id.et_search).setText(key)
            search.findViewById<View>(R.id.tv_search).performClick()
        }
        // Only texts that are seeded book titles count as results, so other labels in the result
        // rows are ignored, and the titles keep the order in which they are shown.
        fun found() = texts(result).filter { it in books }
        // The hot list has one row per seeded book, so a full hot list shows that the backend's
        // answer has arrived before any search starts.
        waitFor("the hot list") { search.findViewById<RecyclerView>(R.id.rv_hot).adapter!!.itemCount == books.size }

        // A blank key is refused without a request, so the toast can be checked at once with no
        // wait.
        find(" ")
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast())
        find("剑")
        waitFor("the results") { found() == listOf("星河剑主") }
        // Pressing the keyboard's search action is a second way to search. The author name 青山客
        // returns both of that author's books, so a search covers authors as well as titles.
        onMain { search.findViewById<EditText>(R.id.et_search).apply { setText("青山客") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        waitFor("the author's books") { found() == listOf("星河剑主", "万古神帝归来") }
        // History is newest first: 青山客, the last word searched, leads. The blank search was never
        // recorded.
        assertEquals(listOf("青山客", "剑"), SqlDataUtils.selectRecordByType("book"))

        // a history word searches again
        onMain { search.findViewById<RecyclerView>(R.id.rv_history).findViewHolderForAdapterPosition(1)!!.itemView.performClick() }
        // Tapping the second history row (剑) runs that search again, which gives the single title
        // again and moves 剑 to the top of the history.
        waitFor("the repeated search") { found() == listOf("星河剑主") }
        assertEquals(listOf("剑", "青山客"), texts(search.findViewById(R.id.rv_history)))

        find("不存在的书")
        // A key with no match shows no_message instead of rows.
        waitFor("no_message") { search.findViewById<View>(R.id.no_message).visibility == View.VISIBLE }
        find("春风")
        waitFor("one result") { found() == listOf("春风不及你") }
        onMain { row(result, 0).performClick() }
        val details = follow(search, BookContentActivity::class.java)
        // The result row opens BookContentActivity with two extras: the book's id, 104, and the
        // Book object itself.
        assertEquals(104, details.intent.getIntExtra("id", 0))
        assertEquals("春风不及你", (details.intent.getSerializableExtra("book") as Book).name)
        // The catalogue of this book has three entries in the seed.
        waitFor("its catalogue") { details.findViewById<RecyclerView>(R.id.book_rv_dir).adapter!!.itemCount == 3 }

        // clearing empties the history
        onMain { search.findViewById<View>(R.id.tv_clear).performClick() }
        // Clearing deletes the stored book records, not only the rows on screen, and it hides the
        // whole history section.
        assertEquals(emptyList<String>(), SqlDataUtils.selectRecordByType("book"))
        assertEquals(View.GONE, onMain { search.findViewById<View>(R.id.ll_history).visibility })
    }

    @Test
    fun watchHistoryListsGroupsAndDeletesOnTheBackend() {
        // An empty User together with no session makes the history button answer with 请先登录 instead
        // of a list.
        QUtils.setUser(User())
        CatchUtils.logout()
        val main = tapHome(R.id.iv_history)
        // WatchHistoryActivity still opens. The refusal comes afterwards, as a toast.
        follow(main, WatchHistoryActivity::class.java)
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "请先登录" }

        login(2)
        // main is still the activity on screen, so the same button is tapped again through its
        // FragmentHome after login(2).
        onMain { main.supportFragmentManager.fragments.filterIsInstance<FragmentHome>().single().requireView().findViewById<View>(R.id.iv_history).performClick() }
        val history = follow(main, WatchHistoryActivity::class.java)
        val rv = history.findViewById<RecyclerView>(R.id.recyclerview)
        // Three rows, not five: the group titles 一周内 and 更早 are shown inside the first row of each
        // group, not as separate rows.
        waitFor("the list") { rv.childCount == 3 }
        // 最后一班地铁 has no title of its own because it falls in the same group as the row above it.
        assertEquals(listOf("一周内", "山河故人录", "32:10", "最后一班地铁", "1:05:00", "更早", "猫町物语", "12:45"), texts(rv))
        // rows bound again (as when scrolled back) keep their group titles
        for (i in 0..2) rebind(rv, onMain { rv.findViewHolderForAdapterPosition(i)!! }, i)
        // Rows bound a second time must give the same texts. That only holds if a row's group
        // title is worked out from the data on every bind and not left over from an earlier bind.
        assertEquals(listOf("一周内", "山河故人录", "32:10", "最后一班地铁", "1:05:00", "更早", "猫町物语", "12:45"), texts(rv))
        onMain { row(rv, 0).findViewById<View>(R.id.item_img).performClick() }
        // Tapping the image of the first row opens the details of video 201.
        assertEquals(201, follow(history, VideoDetailsActivity::class.java).intent.getIntExtra("videoId", 0))

        // top_right1_text switches the list into edit mode, where tv_delete and each row's
        // item_state take effect.
        onMain { history.findViewById<View>(R.id.top_right1_text).performClick() }
        onMain { history.findViewById<View>(R.id.tv_delete).performClick() }
        // Deleting with nothing selected only shows a toast and makes no change.
        assertEquals("请选择要删除的记录", ShadowToast.getTextOfLatestToast())
        onMain { row(rv, 1).findViewById<View>(R.id.item_state).performClick() }
        onMain { history.findViewById<View>(R.id.tv_delete).performClick() }
        // After the backend answers, the selected second row is gone and two rows remain. 更早 still
        // titles 猫町物语.
        waitFor("the deletion") { rv.childCount == 2 }
        assertEquals(listOf("一周内", "山河故人录", "32:10", "更早", "猫町物语", "12:45"), texts(rv))
        // stored reads the vids of user 2's watch list straight from the backend, so the checks
        // show that the deletion reached the server and not only the screen.
        fun stored() = backend.users.first { it["id"].asInt == 2 }.getAsJsonArray("watch").map { it.asJsonObject["vid"].asInt }
        assertEquals(listOf(201, 402), stored())

        // 全选 deletes the rest
        onMain { history.findViewById<View>(R.id.top_right1_text).performClick() }
        onMain { history.findViewById<View>(R.id.tv_all).performClick() }
        onMain { history.findViewById<View>(R.id.tv_delete).performClick() }
        waitFor("no_message") { history.findViewById<View>(R.id.no_message).visibility == View.VISIBLE }
        // 全选 selects every remaining row, so a single delete empties both the screen, which then
        // shows no_message, and the stored list.
        assertEquals(emptyList<Int>(), stored())
    }

    @Test
    fun aStarsProfileAndVideos() {
        // btn_start on 首页 opens StarBankActivity.
        val bank = follow(tapHome(R.id.btn_start), StarBankActivity::class.java)
        val rv = bank.findViewById<RecyclerView>(R.id.recyclerview)
        waitFor("the stars") { rv.childCount == 3 }
        // The three stars appear in the seed's order.
        assertEquals(listOf("林知远", "苏晚晴", "周野"), texts(rv))
        onMain { row(rv, 0).performClick() }
        val star = follow(bank, StarDetailsActivity::class.java)
        val tabs = star.findViewById<RadioGroup>(R.id.rg_view)
        waitFor("the tabs") { tabs.childCount == 6 }
        // The profile tab 资料 comes first, followed by five video-type tabs.
        assertEquals(listOf("资料", "电影", "电视剧", "综艺", "动漫", "纪录片"), texts(tabs))

        fun text(id: Int) = onMain { star.findViewById<TextView>(id).text.toString() }
        // The profile is filled in only after the backend answers. The test waits for the first
        // field and reads the other fields only after it has appeared.
        waitFor("the profile") { text(R.id.tv_yname) == "Lin Zhiyuan" }
        assertEquals(listOf("182cm", "70kg", "北京电影学院"), listOf(text(R.id.tv_height), text(R.id.tv_weight), text(R.id.tv_school)))
        // The synopsis keeps three leading spaces, and the comparison includes them.
        assertEquals("   中国内地男演员，代表作《山河故人录》。", text(R.id.tv_synopsis))

        onMain { tabs.getChildAt(1).performClick() }
        // The second tab moves the ViewPager to page 1.
        assertEquals(1, onMain { star.findViewById<ViewPager>(R.id.vp_pager).currentItem })
        var movies: FragmentStarVideoType? = null
        waitFor("the star's films") {
            // The fragment for mType "1" is looked up again on every poll because the pager may
            // not have created it yet. The wait ends once its list holds data.
            movies = star.supportFragmentManager.fragments.filterIsInstance<FragmentStarVideoType>().firstOrNull { it.mType == "1" }
            movies?.mListData?.isNotEmpty() == true
        }
        assertEquals(listOf("长夜行舟", "向北的风"), onMain { movies!!.mListData.map { it.name } })
        onMain { row(movies!!.requireView().findViewById(R.id.recyclerview), 1).performClick() }
        // Row 1 is 向北的风, and it opens its details with videoId 101.
        assertEquals(101, follow(star, VideoDetailsActivity::class.java).intent.getIntExtra("videoId", 0))

        // with a second page, loading more asks for it and adds it
        val films = onMain { movies!!.requireView().findViewById<SCRecyclerView>(R.id.recyclerview) }
        // Inside this block the star/vod answer is the backend's own answer with pagejs set to 2,
        // which is the value movies.pagejs shows afterwards.
        answering("star/vod", { _, own -> (own() as JsonObject).apply { addProperty("pagejs", 2) } }) {
            // The refresh reloads page 1 under the changed answer, so pagejs is 2 before loading
            // more is tried.
            onMain { loading(films).onRefresh() }
            waitFor("page 1 of 2") { movies!!.pagejs == 2 && movies!!.mListData.size == 2 }
            scrollToEnd(films)
            // Scrolling to the end asks for the next page. The wait ends when the 正在加载... row is
            // no longer shown.
            waitFor("page 2") { !texts(films).contains("正在加载...") }
        }
        // After page 2 the list still reads the same two names in the same order.
        assertEquals(listOf("长夜行舟", "向北的风"), onMain { movies!!.mListData.map { it.name } })
    }
}
