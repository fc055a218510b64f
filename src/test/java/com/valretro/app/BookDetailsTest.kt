/*
 * Drives the book and comic detail screens end to end under Robolectric against the test backend.
 * It checks catalogue rows, the reader, chapter and picture downloads, reading history, the
 * reader's ad page and text size bounds. Most tests start from book(), which puts the init data in
 * QUtils, launches BookContentActivity and waits for the catalogue; dirRow and read build on it to
 * reach a row or open the reader. Seed data is changed inside synchronized(backend), so no other
 * holder of that lock sees a half-made change, and tests that change it set it back in finally
 * blocks. runService plays Android's part for services, handing each start the app queues to one
 * controller until a condition holds.
 */
package com.valretro.app

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.valretro.app.bean.InitBean
import com.valretro.app.read.bean.ReadConfig
import com.valretro.app.services.CatchService
import com.valretro.app.services.ComicDownloadService
import com.valretro.app.ui.activity.BookContentActivity
import com.valretro.app.ui.activity.CartoonContentActivity
import com.valretro.app.utils.CatchUtils
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.SqlDataUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import com.valretro.app.read.RewardVideoActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowToast
import java.io.File

class BookDetailsTest : AppTest() {

    /** A book's details, with the init data the app's start loads. */
    private fun book(id: Int): BookContentActivity {
        // The init data is read from the backend's seed on every call, so a value left by an
        // earlier test is replaced before the activity starts.
        QUtils.initBean = Gson().fromJson(backend.seed["init"], InitBean::class.java)
        val details = launch(BookContentActivity::class.java, Intent().putExtra("id", id))
        // Returns only once the catalogue has at least one row, so callers can look rows up
        // without racing the load; a book with no chapters would make this wait fail.
        waitFor("the catalogue") { details.findViewById<RecyclerView>(R.id.book_rv_dir).adapter!!.itemCount > 0 }
        return details
    }

    /**
     * Waits until the RecyclerView has bound a holder for index, since only laid-out positions
     * have one, then reads its item view on the main thread.
     */
    private fun dirRow(details: BookContentActivity, index: Int): View {
        val dir = details.findViewById<RecyclerView>(R.id.book_rv_dir)
        waitFor("chapter row $index") { dir.findViewHolderForAdapterPosition(index) != null }
        return onMain { dir.findViewHolderForAdapterPosition(index)!!.itemView }
    }

    /** Opens [details]' reader at the first chapter. */
    private fun read(details: BookContentActivity) {
        val row = dirRow(details, 0)
        onMain { row.performClick() }
        // The reader layout turning VISIBLE is the only sign used that the click opened a chapter.
        waitFor("the reader") { details.findViewById<View>(R.id.book_read_layout).visibility == View.VISIBLE }
    }

    private fun tap(a: Activity, id: Int) = onMain { a.findViewById<View>(id).performClick() }

    private fun title(a: Activity) = onMain { a.findViewById<TextView>(R.id.read_tv_title).text.toString() }

    /**
     * Only VISIBLE counts as shown; GONE and INVISIBLE both count as hidden.
     */
    private fun adShown(a: Activity) = onMain { a.findViewById<View>(R.id.read_ad_layout).visibility == View.VISIBLE }

    /** Runs the service the app started, again each time it starts itself, until [done]. */
    private fun runService(cls: Class<out Service>, done: () -> Boolean) {
        // The application's shadow queues every startService call the app makes, and
        // nextStartedService takes them one at a time.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var controller: ServiceController<out Service>? = null
        var starts = 0
        // Each poll delivers at most one queued start; the larger limit of 40 leaves room for a
        // service that starts itself several times.
        waitFor("${cls.simpleName} to finish", 40) {
            val next = app.nextStartedService
            if (next != null) {
                // A start of any other service fails the test, so only cls may be started while
                // this runs.
                assertEquals(cls.name, next.component!!.className)
                // The service is built and created once, on the first intent; later starts reuse
                // that instance, as they would for a running service.
                controller = controller ?: Robolectric.buildService(cls, next).create()
                // startId counts 1, 2, 3 and so on across starts.
                controller!!.withIntent(next).startCommand(0, ++starts)
            }
            // done is checked on every poll, whether or not a start was delivered, so the wait
            // ends as soon as the service's effect is seen.
            done()
        }
    }

    @Test
    fun aBooksDetailsAndCatalogue() {
        val details = book(101)
        // The similar-books grid is waited for on its own before the whole screen's texts are
        // read.
        waitFor("the similar books") { texts(details.findViewById(R.id.book_gv_like)) == listOf("万古神帝归来") }
        val shown = texts(details.window.decorView)
        assertTrue(shown.containsAll(listOf("星河剑主", "青山客", "连载中 · 125万字 · 9.1分", "第1章", "第4章", "来源：本站", "作者的其他作品")))
        // Row 0's state view has no background, which is how a free chapter differs from the one
        // at index 3.
        assertEquals(null, dirRow(details, 0).findViewById<View>(R.id.itemDir_tv_state).background)
        assertTrue(dirRow(details, 3).findViewById<View>(R.id.itemDir_tv_state).background != null) // 付费章节上锁

        onMain { dirRow(details, 1).performClick() }
        // The title is the chapter name, two spaces, then page/count, so the prefix 第2章  1/ means
        // the first page of chapter 2.
        waitFor("chapter 2 in the reader") { title(details).startsWith("第2章  1/") }
        // Paragraphs begin with a full-width space before the seeded text.
        assertTrue(texts(details.findViewById(R.id.read_tv_content)).single().startsWith("　　第2章第1段"))
        onMain { dirRow(details, 3).performClick() }
        // The locked row does not open the reader; the toast is the only result checked.
        waitFor("the locked chapter refused") { ShadowToast.getTextOfLatestToast() == "本章需付费阅读" }
    }

    @Test
    fun aSourceRowWithoutANameKeepsItsFiveStarsWhenBoundAgain() {
        // Book 102's source name is blanked before launch; the row must still show the bare label
        // 来源： with its chapter.
        synchronized(backend) { backend.seed.getAsJsonArray("books").map { it.asJsonObject }.first { it["id"].asInt == 102 }.addProperty("source", "") }
        val details = book(102)
        val sources = details.findViewById<RecyclerView>(R.id.book_rv_source)
        waitFor("the source row") { sources.findViewHolderForAdapterPosition(0) != null }
        val row = onMain { sources.findViewHolderForAdapterPosition(0)!! }
        assertTrue(texts(row.itemView).containsAll(listOf("来源：", "第3章")))
        // The same holder is bound again at position 0; if binding added stars without clearing,
        // score_layout would grow past 5 children.
        rebind(sources, row, 0)
        assertEquals(5, onMain { row.itemView.findViewById<LinearLayout>(R.id.score_layout).childCount })
    }

    @Test
    fun downloadingABookCachesEveryFreeChapterAndSkipsTheLockedOne() {
        val details = book(103)
        tap(details, R.id.book_tv_download)
        // The tap records a cache row for the book and one row per chapter before returning, so
        // they can be read at once.
        val cacheId = SqlDataUtils.selectCacheById(103).id
        // The locked third chapter is listed too; it is left out later by its state, not here.
        assertEquals(listOf(10301, 10302, 10303), SqlDataUtils.selectChapterCacheList(cacheId).map { it.zid })

        // Waits until two chapters, the free ones, are cached.
        runService(CatchService::class.java) { SqlDataUtils.selectCacheChapterNum(cacheId) == 2 }
        // The pause gives the service time to go on past two, so the 0 below shows the third was
        // not fetched.
        Thread.sleep(500)
        assertEquals(listOf(1, 1, 0), SqlDataUtils.selectChapterCacheList(cacheId).map { it.c_state })
        // restarted by the system without an intent after its process was killed
        onMain { Robolectric.buildService(CatchService::class.java).create().get().onStartCommand(null, 0, 1) }

        // a downloaded chapter reads from its saved text, here one the server no longer has
        synchronized(backend) { backend.seed.getAsJsonArray("books").map { it.asJsonObject }.first { it["id"].asInt == 103 }.addProperty("chapters", 1) }
        // With the server now serving only one chapter, chapter 2 can only come from the saved
        // copy.
        onMain { dirRow(details, 1).performClick() }
        waitFor("chapter 2 in the reader") { title(details).startsWith("第2章  1/") }
        assertTrue(texts(details.findViewById(R.id.read_tv_content)).single().startsWith("　　第2章第1段"))
    }

    @Test
    fun readingRecordsTheChapterAndPageAndStartReadingResumesThere() {
        val details = book(101)
        onMain { dirRow(details, 1).performClick() }
        waitFor("chapter 2") { title(details).startsWith("第2章  1/") }
        // One page forward puts the position at page 2 of chapter 2, which going back records.
        tap(details, R.id.read_tv_next)
        onMain { details.onBackPressed() }
        // book_tv_read resumes from the record, so the title must show page 2.
        tap(details, R.id.book_tv_read)
        waitFor("the recorded page") { title(details).startsWith("第2章  2/") }

        // a comic records the picture at the top of the reader
        val comic = launch(CartoonContentActivity::class.java, Intent().putExtra("id", 201))
        val reader = comic.findViewById<View>(R.id.cartoon_read_layout)
        val pages = comic.findViewById<LinearLayout>(R.id.cartoon_read_list)
        val dir = comic.findViewById<RecyclerView>(R.id.cartoon_rv_dir)
        waitFor("the chapters") { dir.adapter!!.itemCount == 3 }
        // After cartoon_tv_all the chapter list lays out row 1, which the next wait needs.
        tap(comic, R.id.cartoon_tv_all)
        waitFor("the chapter list") { dir.findViewHolderForAdapterPosition(1) != null }
        onMain { dir.findViewHolderForAdapterPosition(1)!!.itemView.performClick() }
        // All three pictures need a drawable before scrolling, so each child's height, and so the
        // second one's top, is set.
        waitFor("the pictures") { pages.childCount == 3 && (0 until 3).all { pages.getChildAt(it).findViewById<ImageView>(R.id.comic_iv_page).drawable != null } }
        // Scrolls the second picture to the top of the reader; index 1 is what must be recorded.
        onMain { reader.scrollTo(0, pages.getChildAt(1).top) }
        onMain { comic.onBackPressed() }
        // Scrolling back to 0 after leaving means resuming must scroll to the picture by itself.
        onMain { reader.scrollTo(0, 0) }
        val record = SqlDataUtils.selectReadHistory("2").single { it.id == 201 }
        // Chapter 20102 with page_index 1 is the second picture of the second chapter.
        assertEquals(20102 to 1, record.chapterId to record.page_index)
        tap(comic, R.id.cartoon_tv_read)
        // scrollY > 0 keeps a top of 0 from passing as a match.
        waitFor("the recorded picture") { reader.visibility == View.VISIBLE && reader.scrollY > 0 && reader.scrollY == pages.getChildAt(1).top }
    }

    /** Downloads comic 202 from its details, running ComicDownloadService until [done], then checks [then]. */
    private fun downloadComic(done: () -> Boolean, then: () -> Unit) {
        val comic = launch(CartoonContentActivity::class.java, Intent().putExtra("id", 202))
        waitFor("the chapters") { comic.findViewById<RecyclerView>(R.id.cartoon_rv_dir).adapter!!.itemCount == 2 }
        // The tap queues a ComicDownloadService start, which runService then drives.
        tap(comic, R.id.cartoon_tv_download)
        // The downloaded files are removed even when the wait or then() fails.
        try {
            runService(ComicDownloadService::class.java, done)
            then()
        } finally {
            // ComicDownloadService writes to data/data/<package>/files/comic, here under the working directory
            File("data/data/${comic.packageName}").deleteRecursively()
            File("data/data").delete()
            File("data").delete()
        }
    }

    @Test
    fun aComicDownloadStoresEveryImageOfAChapterAndMarksItCached() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // with every chapter cached, the service's next start stops it
        downloadComic({ SqlDataUtils.selectComicCache(20201) && SqlDataUtils.selectComicCache(20202) && app.nextStoppedService != null }) {
            for (zid in listOf(20201, 20202)) {
                // getComicImg gives the local paths stored for a chapter; each seeded chapter has
                // 2 pictures.
                val images = SqlDataUtils.getComicImg(zid).image!!
                assertEquals(2, images.size)
                // Paths lie under files/comic/<comic id>/<chapter id>/ and every file must be
                // non-empty.
                assertTrue(images.all { it.contains("/files/comic/202/$zid/") && File(it).length() > 0 })
            }
            // with a third, free chapter and a locked fourth: catalogue rows bound again to another chapter
            val seed = synchronized(backend) { backend.seed.getAsJsonArray("comics").map { it.asJsonObject }.first { it["id"].asInt == 202 } }
            // The seed object is changed under the lock and set back to 2 and 2 in the finally
            // below, so later tests see the seed as it was.
            synchronized(backend) { seed.addProperty("chapters", 4); seed.addProperty("free", 3) }
            try {
                val again = launch(CartoonContentActivity::class.java, Intent().putExtra("id", 202))
                val dir = again.findViewById<RecyclerView>(R.id.cartoon_rv_dir)
                tap(again, R.id.cartoon_tv_all)
                waitFor("the four chapters") { dir.findViewHolderForAdapterPosition(3) != null }
                val cached = onMain { dir.findViewHolderForAdapterPosition(0)!! }
                val locked = onMain { dir.findViewHolderForAdapterPosition(3)!! }
                assertEquals("已缓存", texts(cached.itemView.findViewById(R.id.itemChapter_tv_free)).single())
                // The holder showing cached chapter 1 is bound to position 2, a free chapter not
                // cached; its label must change to 免费 rather than keep 已缓存.
                rebind(dir, cached, 2)
                // The locked row's holder is bound to position 0, a free chapter, so its lock icon
                // must be hidden again.
                rebind(dir, locked, 0)
                assertEquals("免费", texts(cached.itemView.findViewById(R.id.itemChapter_tv_free)).single())
                assertEquals(View.GONE, locked.itemView.findViewById<View>(R.id.itemChapter_iv_lock).visibility)
            } finally {
                synchronized(backend) { seed.addProperty("chapters", 2); seed.addProperty("free", 2) }
            }
        }
    }

    @Test
    fun aComicDownloadGoesOnPastAPictureThatFailsToLoad() {
        // missing_pictures lists a path the backend fails to serve: the first picture of chapter
        // 20201.
        synchronized(backend) { backend.seed.add("missing_pictures", Gson().toJsonTree(listOf("comic/202/20201/1.png"))) }
        try {
            // Done once chapter 20202 is cached, which shows the service went on past the failed
            // picture.
            downloadComic({ SqlDataUtils.selectComicCache(20202) }) {
                // Only the picture that loaded is on disk, and 20201 is not marked cached.
                assertEquals(1, File("data/data/${RuntimeEnvironment.getApplication().packageName}/files/comic/202/20201").list()!!.size)
                assertTrue(!SqlDataUtils.selectComicCache(20201))
            }
        } finally {
            // Removed in finally so other tests get every picture.
            synchronized(backend) { backend.seed.remove("missing_pictures") }
        }
    }

    @Test
    fun pagesAdPageAppearsAndGoesAwayAfterARewardVideo() {
        CatchUtils.lookAdTime(0)
        val details = book(104)
        read(details)
        var taps = 0
        // At most 20 taps: taps++ < 20 is true for taps 0 to 19, and the assert below fails if no
        // ad page appeared by then.
        while (!adShown(details) && taps++ < 20) tap(details, R.id.read_tv_next)
        assertTrue(adShown(details))
        // Splits the title after the two spaces into page index and count, so 第1章  5/5 gives 5 and
        // 5.
        val (index, count) = title(details).substringAfter("  ").split("/")
        assertEquals(index, count) // the ad is the chapter's last page

        if (QUtils.initBean == null) QUtils.initBean = Gson().fromJson(backend.seed["init"], InitBean::class.java)
        tap(details, R.id.read_tv_ad_free)
        val reward = follow(details, RewardVideoActivity::class.java)
        waitFor("the reward video to close") { reward.isFinishing }
        // The reward activity's result code is handed back to details here, in the framework's
        // place.
        onMain { shadowOf(details).receiveResult(reward.intent, shadowOf(reward).resultCode, null) }
        waitFor("the ad page gone") { !adShown(details) }
        // getAdTime is in seconds, like currentTimeMillis / 1000; the reward must have recorded a
        // time within the last 5.
        assertTrue(System.currentTimeMillis() / 1000 - CatchUtils.getAdTime() < 5)
        tap(details, R.id.read_tv_next)
        waitFor("the next chapter") { title(details).startsWith("第2章") }
        // Steps through every page of chapter 2, none of which may show the ad; the 100 ms sleep
        // lets each page change land before the title is read again.
        while (title(details).startsWith("第2章")) {
            assertTrue(!adShown(details))
            tap(details, R.id.read_tv_next)
            Thread.sleep(100)
        }
    }

    @Test
    fun readConfigsTextSizeStopsAtItsBounds() {
        val details = book(106)
        read(details)
        // Enough taps to reach the upper bound of 48 from the size a fresh config starts at.
        repeat(14) { tap(details, R.id.read_tv_big) }
        assertEquals(48, ReadConfig.getTvSize())
        tap(details, R.id.read_tv_big)
        assertEquals("已经是最大字号", ShadowToast.getTextOfLatestToast())
        assertEquals(48, ReadConfig.getTvSize())

        repeat(18) { tap(details, R.id.read_tv_small) }
        assertEquals(12, ReadConfig.getTvSize())
        tap(details, R.id.read_tv_small)
        assertEquals("已经是最小字号", ShadowToast.getTextOfLatestToast())
        // textSize is in pixels; dividing by scaledDensity gives back the 12 the config holds,
        // which shows the view changed too, not only the config.
        assertEquals(12f, onMain { details.findViewById<TextView>(R.id.read_tv_content).textSize / details.resources.displayMetrics.scaledDensity })
    }
}
