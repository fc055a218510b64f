/*
 * Book detail screen with an inline text reader. initData fetches the book by the id extra, and
 * showBook fills the header and marks downloaded chapters. It also lists sources and the author's
 * other works, and loads same-category recommendations. A chapter tap goes through readChapter,
 * which prefers saved text over the network, then through showChapter, paginate and showPage. Each
 * page shown is written to local read history through saveRecord. Download registers the book and
 * every chapter in the cache tables and starts CatchService.
 */
package com.valretro.app.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.read.RewardVideoActivity
import com.valretro.app.bean.BaseBean
import com.valretro.app.bean.Book
import com.valretro.app.bean.BookBean
import com.valretro.app.bean.Chapter
import com.valretro.app.bean.ChapterCacheBean
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.read.adapter.ReadChapterAdapter
import com.valretro.app.read.bean.Page
import com.valretro.app.read.bean.ReadConfig
import com.valretro.app.services.CatchService
import com.valretro.app.ui.adapter.AuthorOtherAdapter
import com.valretro.app.ui.adapter.BookShowAdapter
import com.valretro.app.ui.adapter.DirAdapter
import com.valretro.app.ui.adapter.WebsiteListAdapter
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.ui.view.MyGridView
import com.valretro.app.utils.CatchUtils
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.ScreenUtils
import com.valretro.app.utils.SqlDataUtils
import com.valretro.app.utils.ToastUtils
import java.util.Date

/**
 * 书籍详情（extras id、book）：简介、目录、来源、作者其他作品、相似推荐、书架、下载；点目录阅读章节
 */
class BookContentActivity : BaseActivity() {

    companion object {
        // 看激励视频免广告（RewardVideoActivity type 1）
        const val REQUEST_AD = 2014

        // 本地阅读记录：书 b_type 1、漫画 2，章节与页（登录后由 UploadingCacheService 同步）
        fun saveRecord(book: Book, type: Int, chapter: Chapter, pageIndex: Int) {
            // Builds a history row from the book and chapter; pageIndex is zero-based, since
            // showPage passes page.index - 1 and a resumed read hands it straight back to
            // setIndex.
            val history = BookBean()
            history.id = book.id
            history.name = book.name
            history.book_img = book.pic
            history.book_read_type = type
            history.chapterId = chapter.zid
            history.new_chapter = chapter.name
            history.page_index = pageIndex
            SqlDataUtils.addReadHistory(history)
        }
    }

    /**
     * The id from the intent drives the info request, chapter reads, saved-text lookups and
     * history matching, while the cache and shelf use book.id.
     */
    private var bookId = 0
    /**
     * Starts as the optional book extra, used only for the title, and is replaced by the fetched
     * Book; showPage and download need it set.
     */
    private var book: Book? = null
    /**
     * Chapters in server order; positions in this list are what readChapter and readPosition refer
     * to, and c_state marks downloaded chapters.
     */
    private val chapters: MutableList<Chapter> = ArrayList()
    private lateinit var dirAdapter: DirAdapter
    /**
     * The reader's chapter drawer keeps its own list in mList, which setSort can reorder, so its
     * positions are mapped back through indexOf.
     */
    private lateinit var readAdapter: ReadChapterAdapter
    /**
     * Pagination state of the open chapter, replaced with a new Page in showChapter.
     */
    private var page = Page()
    /**
     * Index in chapters of the open chapter; turning past its last page opens readPosition + 1.
     */
    private var readPosition = 0
    /**
     * Raw text of the open chapter, kept so that paginate can re-split it after a font size change
     * or an ad reward.
     */
    private var readText = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_content)
        bookId = intent.getIntExtra("id", 0)
        book = intent.getSerializableExtra("book") as Book?
        text(R.id.top_title, book?.name ?: "书籍详情")
        // Every button shares one MyClick listener, and click dispatches them by view id.
        for (id in intArrayOf(R.id.top_back, R.id.book_tv_shelf, R.id.book_tv_read, R.id.book_tv_download, R.id.read_tv_prev, R.id.read_tv_next,
                R.id.read_tv_dir, R.id.read_tv_small, R.id.read_tv_big, R.id.read_tv_night, R.id.read_tv_theme, R.id.read_tv_sort, R.id.read_tv_ad_free)) {
            findViewById<View>(id).setOnClickListener(MyClick())
        }
        dirAdapter = DirAdapter(this, chapters, object : OnRecyclerViewClickListener {
            override fun click(position: Int) {
                readChapter(position)
            }
        })
        list(R.id.book_rv_dir, RecyclerView.VERTICAL).adapter = dirAdapter
        readAdapter = ReadChapterAdapter(this, chapters, object : ReadChapterAdapter.RecycleViewClickListener {
            override fun click(position: Int) {
                findViewById<View>(R.id.read_rv_chapter).visibility = View.GONE
                // The position refers to the adapter's possibly sorted list, so the chapter is
                // mapped back to its index in chapters.
                readChapter(chapters.indexOf(readAdapter.mList!![position]))
            }
        }, 0)
        list(R.id.read_rv_chapter, RecyclerView.VERTICAL).adapter = readAdapter
        initData()
    }

    /**
     * Attaches a non-reversed LinearLayoutManager and returns the RecyclerView so the caller can
     * set the adapter.
     */
    private fun list(id: Int, orientation: Int): RecyclerView {
        val rv = findViewById<RecyclerView>(id)
        rv.layoutManager = LinearLayoutManager(this, orientation, false)
        return rv
    }

    private fun open(id: Int) {
        // Only the id is passed, so the opened screen shows the default title until its own fetch
        // completes.
        startActivity(Intent(mActivity, BookContentActivity::class.java).putExtra("id", id))
    }

    private fun text(id: Int, text: String) {
        findViewById<TextView>(id).text = text
    }

    private fun initData() {
        RClient.getImpl(this).bookInfo(hashMapOf("id" to bookId), object : ResponseCallBack<Book> {
            // On success showBook fills the whole page; on failure only a toast appears and the
            // page stays empty.
            override fun success(resultBean: Book?) {
                showBook(resultBean!!)
            }

            override fun fail(msg: String?) {
                ToastUtils.showMessage(mActivity, msg ?: "")
            }
        })
    }

    private fun showBook(b: Book) {
        book = b
        text(R.id.top_title, b.name)
        text(R.id.book_tv_name, b.name)
        text(R.id.book_tv_author, b.author)
        text(R.id.book_tv_info, "${b.state} · ${b.textNum} · ${b.score}分")
        text(R.id.book_tv_text, b.text)
        QUtils.loadImage(findViewById<ImageView>(R.id.book_iv_pic), b.pic)
        // 已下载的章节
        val cached = SqlDataUtils.selectChapterCacheList(SqlDataUtils.selectCacheById(b.id).id)
        // Chapters is cleared and refilled rather than replaced, because both adapters were
        // constructed with this list object.
        chapters.clear()
        for (c in b.listChapter ?: ArrayList()) {
            // A downloaded row with zid 12 and c_state 1 marks chapter 12 as 1; a chapter with no
            // matching row gets 0.
            c.c_state = cached.firstOrNull { it.zid == c.zid }?.c_state ?: 0
            chapters.add(c)
        }
        dirAdapter.notifyDataSetChanged()
        // The drawer gets a copy, so reordering inside that adapter cannot change the order of
        // chapters.
        readAdapter.setData(chapters.toMutableList(), true)
        val sources = WebsiteListAdapter(this, b.source.toMutableList(), object : OnRecyclerViewClickListener {
            // Source entries do nothing when clicked.
            override fun click(position: Int) {}
        })
        sources.setShowType(1)
        list(R.id.book_rv_source, RecyclerView.VERTICAL).adapter = sources
        text(R.id.book_tv_bottom, b.bottom.name)
        list(R.id.book_rv_author, RecyclerView.HORIZONTAL).adapter = AuthorOtherAdapter(this, b.bottom.list, object : OnRecyclerViewClickListener {
            override fun click(position: Int) {
                // Tapping one of the author's other works opens its detail by id.
                open(b.bottom.list[position].id)
            }
        })
        // For a book already on the shelf, the stored entry is refreshed with the fetched data and
        // the button is relabelled.
        if (SqlDataUtils.getShelfList().any { it.id == b.id }) {
            SqlDataUtils.updateShelf(b)
            text(R.id.book_tv_shelf, "已在书架")
        }
        // 相似推荐：同分类的书
        RClient.getImpl(this, false).bookData(hashMapOf("cid" to b.cid, "size" to 7), object : ResponseCallBack<BaseBean<Book>> {
            override fun success(resultBean: BaseBean<Book>?) {
                // Seven are requested and the current book is dropped, so six show when it is
                // among them; clicks index into this filtered list.
                val like = resultBean!!.list!!.filter { it.id != b.id }
                val grid = findViewById<MyGridView>(R.id.book_gv_like)
                grid.adapter = BookShowAdapter(mActivity, like)
                grid.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ -> open(like[position].id) }
            }

            // On failure the recommendation grid stays empty and no message is shown.
            override fun fail(msg: String?) {}
        })
    }

    // 下载：登记缓存书与全部章节，交给 CatchService
    private fun download() {
        val b = book ?: return
        // Empty while the fetch is pending or when the book has no chapters.
        if (chapters.isEmpty()) {
            ToastUtils.showMessage(mActivity, "目录加载中")
            return
        }
        val bean = BookBean()
        bean.id = b.id
        bean.name = b.name
        bean.book_img = b.pic
        bean.book_read_type = 1
        var cacheId = SqlDataUtils.addCacheBook(bean)
        // When addCacheBook returns 0, the id of the existing cache row is looked up, so the
        // chapter rows still attach to the book's row.
        if (cacheId == 0) cacheId = SqlDataUtils.selectCacheById(b.id).id
        // Every chapter, paid or not, is registered with both the cache row id and the book id.
        for (c in chapters) {
            val cache = ChapterCacheBean()
            cache.b_id = cacheId
            cache.bookId = b.id
            cache.chapterId = c.zid
            cache.c_name = c.name
            SqlDataUtils.addCacheList(cache)
        }
        // Only the book id is passed to CatchService.
        startService(Intent(this, CatchService::class.java).putExtra("id", b.id))
    }

    // pageIndex：从该页读起（开始阅读续读记录）
    private fun readChapter(position: Int, pageIndex: Int = 0) {
        // Out-of-range positions, such as next past the last chapter or any position when the list
        // is empty, stop with a toast.
        if (position !in chapters.indices) {
            ToastUtils.showMessage(mActivity, "没有更多章节了")
            return
        }
        // 已下载的章节读保存的正文
        val saved = SqlDataUtils.selectChapterText(chapters[position].zid, bookId)
        // Downloaded text is shown directly, skipping both the network and the pay check below.
        if (saved != null) {
            showChapter(position, saved, pageIndex)
            return
        }
        RClient.getImpl(this).chapterRead(hashMapOf("bid" to bookId, "zid" to chapters[position].zid), object : ResponseCallBack<Chapter> {
            override fun success(resultBean: Chapter?) {
                // A pay value of 3 blocks reading with a toast; any other value shows the text.
                if (resultBean!!.pay == 3) {
                    ToastUtils.showMessage(mActivity, "本章需付费阅读")
                } else {
                    showChapter(position, resultBean.text, pageIndex)
                }
            }

            override fun fail(msg: String?) {
                ToastUtils.showMessage(mActivity, msg ?: "")
            }
        })
    }

    private fun showChapter(position: Int, text: String, pageIndex: Int) {
        // readText must be set before paginate, which splits it.
        readPosition = position
        readText = text
        findViewById<View>(R.id.book_read_layout).visibility = View.VISIBLE
        // Highlights the chapter in the drawer by its index in the adapter's own, possibly sorted,
        // list.
        readAdapter.setCurrentId(chapters[position].zid, readAdapter.mList!!.indexOf(chapters[position]))
        // A fresh Page per chapter keeps the previous chapter's position from carrying over.
        page = Page()
        page.chapterName = chapters[position].name
        paginate()
        // Clamps the saved page to 0..count-1: a pageIndex of 9 with 5 pages becomes 4.
        page.setIndex(pageIndex.coerceIn(0, page.count - 1))
        showPage(page.currentLine)
    }

    // 按字号把正文切成行、按屏高定每页行数；未看激励视频且超过 ads_time 时多一页广告
    private fun paginate() {
        val size = ReadConfig.getTvSizePx(this)
        // This assumes each character is one font size wide. Example: a 1080 px screen, 32 dp of
        // margin at 96 px and a size of 48 px give (1080-96)/48 = 20 characters per line, never
        // fewer than 1.
        val perLine = ((ScreenUtils.getDmWidth() - QUtils.dip2px(this, 32)) / size).toInt().coerceAtLeast(1)
        // Splits into paragraphs on newlines, then cuts each paragraph into perLine-sized chunks;
        // an empty paragraph yields no chunk, so blank lines disappear.
        page.setLines(readText.split("\n").flatMap { it.chunked(perLine) })
        // Lines per page are the height minus 160 dp, divided by the font size plus half the line
        // spacing. Example: 2340 px high, 480 px reserved, size 48 and spacing 16 give 1860/56 =
        // 33 lines.
        val countLine = ((resources.displayMetrics.heightPixels - QUtils.dip2px(this, 160)) / (size + ReadConfig.getLineSpace() / 2)).toInt()
        page.setCountLine(countLine.coerceAtLeast(1), page.isShowAd())
    }

    private fun showPage(lines: List<String>) {
        val ad = lines.isEmpty() // 广告页没有正文
        // Font size, colour and background are reapplied on every page, so a theme or night change
        // only needs a redraw.
        val content = findViewById<TextView>(R.id.read_tv_content)
        content.visibility = if (ad) View.GONE else View.VISIBLE
        findViewById<View>(R.id.read_ad_layout).visibility = if (ad) View.VISIBLE else View.GONE
        content.text = lines.joinToString("\n")
        content.textSize = ReadConfig.getTvSize().toFloat()
        content.setTextColor(ReadConfig.getTvColor(this))
        findViewById<View>(R.id.book_read_layout).setBackgroundColor(ContextCompat.getColor(this, ReadConfig.getBgColor()))
        // The title reads as the chapter name followed by index/count.
        text(R.id.read_tv_title, "${page.chapterName}  ${page.index}/${page.count}")
        // Every page shown, ad pages included, overwrites the history with page.index - 1.
        saveRecord(book!!, 1, chapters[readPosition], page.index - 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After the reward video returns OK, lookAdTime stores the current time in seconds, the
        // chapter is repaginated and its new last page is shown.
        if (requestCode == REQUEST_AD && resultCode == RESULT_OK) {
            CatchUtils.lookAdTime(Date().time / 1000)
            paginate()
            page.setIndex(page.count - 1)
            showPage(page.currentLine)
        }
    }

    override fun onBackPressed() {
        val reader = findViewById<View>(R.id.book_read_layout)
        // Back first closes the reader overlay, and a second back leaves the screen.
        if (reader.visibility == View.VISIBLE) reader.visibility = View.GONE else super.onBackPressed()
    }

    override fun click(v: View?, arg: Int) {
        when (v!!.id) {
            R.id.top_back -> finish()
            R.id.book_tv_shelf -> {
                SqlDataUtils.addShelf(book ?: return)
                text(R.id.book_tv_shelf, "已在书架")
                ToastUtils.showMessage(mActivity, "已加入书架")
            }
            // 有阅读记录时从记录的章节和页读起
            R.id.book_tv_read -> {
                // History type "1" is books, and no record means chapter 0 and page 0. A recorded
                // chapter that is no longer listed also falls back to chapter 0 through
                // coerceAtLeast, but its saved page is still applied.
                val record = SqlDataUtils.selectReadHistory("1").firstOrNull { it.id == bookId }
                readChapter(chapters.indexOfFirst { it.zid == record?.chapterId }.coerceAtLeast(0), record?.page_index ?: 0)
            }
            R.id.book_tv_download -> download()
            R.id.read_tv_next -> {
                val lines = page.getNextLine(true)
                // null means the chapter has ended, so the next chapter opens at its first page.
                if (lines == null) readChapter(readPosition + 1) else showPage(lines)
            }
            R.id.read_tv_prev -> {
                val lines = page.getPreLines(true)
                // Going back never crosses into the previous chapter.
                if (lines == null) ToastUtils.showMessage(mActivity, "已经是第一页") else showPage(lines)
            }
            R.id.read_tv_dir -> {
                val dir = findViewById<View>(R.id.read_rv_chapter)
                dir.visibility = if (dir.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
            // plusTvSize and reduceTvSize return false at their limit; otherwise the chapter is
            // repaginated.
            R.id.read_tv_big -> if (ReadConfig.plusTvSize()) reread() else ToastUtils.showMessage(mActivity, "已经是最大字号")
            R.id.read_tv_small -> if (ReadConfig.reduceTvSize()) reread() else ToastUtils.showMessage(mActivity, "已经是最小字号")
            R.id.read_tv_night -> {
                ReadConfig.changeNightLight()
                showPage(page.currentLine)
            }
            // Sorting reorders only the drawer's copy.
            R.id.read_tv_sort -> readAdapter.setSort()
            R.id.read_tv_theme -> {
                // Moves to the next colour in arrBgColor, wrapping around: index 2 of 3 goes to 0,
                // and an unlisted current colour (indexOf -1) also goes to 0.
                ReadConfig.setTheme((ReadConfig.arrBgColor.indexOf(ReadConfig.getBgColor()) + 1) % ReadConfig.arrBgColor.size)
                showPage(page.currentLine)
            }
            // 看视频免广告
            R.id.read_tv_ad_free -> startActivityForResult(Intent(mActivity, RewardVideoActivity::class.java).putExtra("type", 1)
                .putExtra("adId", QUtils.initBean!!.adsList.incentive!!.appid), REQUEST_AD)
        }
    }

    // 字号改变后重新分页，从本章第一页读起
    private fun reread() {
        // The old page position no longer matches the new line breaks.
        paginate()
        showPage(page.firstLines)
    }

    override fun getStateView(): View? {
        return findViewById(R.id.top_view_state)
    }
}
