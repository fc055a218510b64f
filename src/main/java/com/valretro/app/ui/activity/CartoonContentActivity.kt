/*
 * Comic detail screen with an inline vertical reader. initData fetches the comic by id and fills
 * the header, a horizontal chapter strip and a full directory, with both lists given the comic
 * picture. readChapter blocks paid chapters and takes page images from the download cache or the
 * server. showPages then stacks the images and scrolls to the saved page. The reading position is
 * saved when pages are shown and again on back, where it is worked out from the scroll offset.
 * Download queues only free chapters and starts ComicDownloadService.
 */
package com.valretro.app.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.doOnLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.valretro.app.R
import com.valretro.app.bean.Book
import com.valretro.app.bean.BookBean
import com.valretro.app.bean.Chapter
import com.valretro.app.bean.ChapterCacheBean
import com.valretro.app.bean.ComicBean
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.inf.OnRecyclerViewIndexClick
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.services.ComicDownloadService
import com.valretro.app.ui.adapter.CartoonDetailsChapterAdapter
import com.valretro.app.ui.adapter.ChapterAdapter
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.ui.view.GetDialog
import com.valretro.app.utils.ComicImageTarget
import com.valretro.app.utils.HtmlImgRunnable
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.ScreenUtils
import com.valretro.app.utils.SqlDataUtils
import com.valretro.app.utils.ToastUtils
import com.valretro.app.utils.UserHandleMoreUtils
import java.io.File

/**
 * 漫画详情（extras id，可带 book）：简介、章节、更多（推荐 / 提交缺陷）、下载；点章节看漫画
 */
class CartoonContentActivity : BaseActivity() {
    /**
     * The id from the intent is used for the info and content requests, history matching and the
     * more menu.
     */
    private var comicId = 0
    /**
     * Starts as the optional book extra for the title; showPages and back need it replaced by the
     * fetched comic.
     */
    private var book: Book? = null
    /**
     * The strip holds this list from construction, and the directory gets it through setList after
     * the fetch; both report positions in it.
     */
    private val chapters: MutableList<Chapter> = ArrayList()
    private lateinit var chapterAdapter: CartoonDetailsChapterAdapter
    private lateinit var dirAdapter: ChapterAdapter
    /**
     * zid of the chapter being read, 0 until one opens; it finds the chapter for history and picks
     * the chapter for the more menu.
     */
    private var readZid = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cartoon_content)
        comicId = intent.getIntExtra("id", 0)
        book = intent.getSerializableExtra("book") as Book?
        findViewById<TextView>(R.id.top_title).text = book?.name ?: "漫画详情"
        val more = findViewById<TextView>(R.id.top_right1_text)
        more.text = "更多"
        more.visibility = View.VISIBLE
        for (id in intArrayOf(R.id.top_back, R.id.top_right1_text, R.id.cartoon_tv_read, R.id.cartoon_tv_download, R.id.cartoon_tv_all)) {
            findViewById<View>(id).setOnClickListener(MyClick())
        }
        chapterAdapter = CartoonDetailsChapterAdapter(this, chapters, object : OnRecyclerViewClickListener {
            override fun click(position: Int) {
                readChapter(position)
            }
        })
        val strip = findViewById<RecyclerView>(R.id.cartoon_rv_chapter)
        strip.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        strip.adapter = chapterAdapter
        // The directory starts without a list, and its click index is used as the chapter
        // position.
        dirAdapter = ChapterAdapter(this, null, object : OnRecyclerViewIndexClick {
            override fun click(index: Int, position: Int) {
                readChapter(index)
            }
        })
        dirAdapter.mType = "comic"
        val dir = findViewById<RecyclerView>(R.id.cartoon_rv_dir)
        dir.layoutManager = LinearLayoutManager(this)
        dir.adapter = dirAdapter
        initData()
    }

    private fun initData() {
        RClient.getImpl(this).cartoonInfo(hashMapOf("id" to comicId), object : ResponseCallBack<Book> {
            override fun success(resultBean: Book?) {
                val b = resultBean!!
                book = b
                // Title, name, info line and synopsis are all set the same way.
                for ((id, text) in listOf(R.id.top_title to b.name, R.id.cartoon_tv_name to b.name, R.id.cartoon_tv_info to "${b.author} · ${b.state} · ${b.score}分", R.id.cartoon_tv_text to b.text)) {
                    findViewById<TextView>(id).text = text
                }
                // The header shows picBanner, while both chapter lists get pic.
                QUtils.loadImage(findViewById<ImageView>(R.id.cartoon_iv_pic), b.picBanner)
                chapters.clear()
                chapters.addAll(b.listChapter ?: ArrayList())
                chapterAdapter.setPic(b.pic)
                chapterAdapter.notifyDataSetChanged()
                dirAdapter.mUrl = b.pic
                dirAdapter.setList(chapters)
            }

            override fun fail(msg: String?) {
                ToastUtils.showMessage(mActivity, msg ?: "")
            }
        })
    }

    // pageIndex：从该页读起（开始阅读续读记录）
    private fun readChapter(position: Int, pageIndex: Int = 0) {
        // Positions come from the two lists or from a record index clamped to 0 with chapters
        // non-empty.
        val chapter = chapters[position]
        // Any non-zero pay blocks the chapter before the cache or the network is tried.
        if (chapter.pay != 0) {
            ToastUtils.showMessage(mActivity, "本章节需付费阅读")
            return
        }
        readZid = chapter.zid
        // A cached chapter uses its stored image list and skips the network.
        if (SqlDataUtils.selectComicCache(chapter.zid)) {
            showPages(SqlDataUtils.getComicImg(chapter.zid).image!!, pageIndex)
            return
        }
        RClient.getImpl(this).cartoonChapterContent(hashMapOf("id" to comicId, "zid" to chapter.zid), object : ResponseCallBack<ComicBean> {
            override fun success(resultBean: ComicBean?) {
                // A pay value of 3 from the server blocks the chapter; a missing image list opens
                // an empty reader.
                if (resultBean!!.pay == 3) ToastUtils.showMessage(mActivity, "本章节需付费阅读") else showPages(resultBean.image ?: ArrayList(), pageIndex)
            }

            override fun fail(msg: String?) {
                ToastUtils.showMessage(mActivity, msg ?: "")
            }
        })
    }

    // 漫画页：按屏宽缩放；接口以 base64 文本返回的图片（.txt）由 HtmlImgRunnable 取
    private fun showPages(urls: List<String>, pageIndex: Int) {
        val list = findViewById<LinearLayout>(R.id.cartoon_read_list)
        // Earlier pages are removed so that switching chapters does not stack them.
        list.removeAllViews()
        val reader = findViewById<View>(R.id.cartoon_read_layout)
        reader.visibility = View.VISIBLE
        for (url in urls) {
            val item = layoutInflater.inflate(R.layout.item_comic_img, list, false)
            list.addView(item)
            val iv = item.findViewById<ImageView>(R.id.comic_iv_page)
            // 看过的图按记下的大小占位，续读时滚到的页才准
            SqlDataUtils.getImg(url)?.let { iv.layoutParams.height = it.height }
            if (url.endsWith(".txt")) {
                // Each .txt page gets its own thread.
                Thread(HtmlImgRunnable(url, iv, 1)).start()
            } else {
                // URLs that do not start with http are loaded as local files, and images are sized
                // to the screen width.
                Glide.with(this).asBitmap().load(if (url.startsWith("http")) url else File(url)).into(ComicImageTarget(iv, ScreenUtils.getDmWidth(), url))
            }
        }
        // The scroll waits for layout so child tops are known; a pageIndex past the last page
        // scrolls to the top.
        list.doOnLayout { reader.scrollTo(0, list.getChildAt(pageIndex)?.top ?: 0) }
        // History is saved with the starting page as soon as the pages are shown, and back updates
        // it.
        BookContentActivity.saveRecord(book!!, 2, chapters.first { it.zid == readZid }, pageIndex)
    }

    // 下载：登记漫画与免费章节，交给 ComicDownloadService
    private fun download() {
        // No empty-chapter check here: the comic row is registered and the service starts even
        // with no chapters.
        val b = book ?: return
        val bean = BookBean()
        bean.id = b.id
        bean.name = b.name
        bean.book_img = b.pic
        bean.book_read_type = 2
        var cacheId = SqlDataUtils.addCacheBook(bean)
        // When addCacheBook returns 0, the id of the existing cache row is used instead.
        if (cacheId == 0) cacheId = SqlDataUtils.selectCacheById(b.id).id
        // Only chapters with pay 0 are queued, the same rule readChapter uses.
        for (c in chapters.filter { it.pay == 0 }) {
            val cache = ChapterCacheBean()
            cache.b_id = cacheId
            cache.bookId = b.id
            cache.chapterId = c.zid
            cache.c_name = c.name
            SqlDataUtils.addCacheList(cache)
        }
        // The service is started without extras.
        startService(Intent(this, ComicDownloadService::class.java))
        ToastUtils.showMessage(mActivity, "已加入下载")
    }

    override fun onResume() {
        super.onResume()
        // The directory is redrawn when the screen returns, so state changed elsewhere shows up.
        dirAdapter.notifyDataSetChanged()
    }

    override fun onBackPressed() {
        val reader = findViewById<View>(R.id.cartoon_read_layout)
        if (reader.visibility != View.VISIBLE) return super.onBackPressed()
        // 记下读到的页：屏幕顶部的图
        val list = findViewById<LinearLayout>(R.id.cartoon_read_list)
        // The first page whose bottom is below the scroll offset is the one at the top: with pages
        // spanning 0–1000 and 1000–2000 and a scrollY of 1500, page 1 is saved.
        val pageIndex = (0 until list.childCount).firstOrNull { list.getChildAt(it).bottom > reader.scrollY } ?: 0
        BookContentActivity.saveRecord(book!!, 2, chapters.first { it.zid == readZid }, pageIndex)
        reader.visibility = View.GONE
    }

    override fun click(v: View?, arg: Int) {
        when (v!!.id) {
            R.id.top_back -> finish()
            // Menu positions 0 and 1 become actions 1 and 2; the chapter passed is the one read,
            // else the first, else 0.
            R.id.top_right1_text -> GetDialog.textMenuPopupWindow(this, mutableListOf("推荐本书", "提交缺陷"), object : GetDialog.OnClick {
                override fun click(position: Int) {
                    UserHandleMoreUtils.moreHandle(mActivity, position + 1, comicId, if (readZid != 0) readZid else chapters.firstOrNull()?.zid ?: 0)
                }
            })
            // 有阅读记录时从记录的章节和页读起
            R.id.cartoon_tv_read -> if (chapters.isNotEmpty()) {
                // History type "2" is comics; a missing record, or one whose chapter is no longer
                // listed, starts at chapter 0 with the record's page, or page 0 if there is no
                // record.
                val record = SqlDataUtils.selectReadHistory("2").firstOrNull { it.id == comicId }
                readChapter(chapters.indexOfFirst { it.zid == record?.chapterId }.coerceAtLeast(0), record?.page_index ?: 0)
            }
            R.id.cartoon_tv_download -> download()
            R.id.cartoon_tv_all -> {
                val dir = findViewById<View>(R.id.cartoon_rv_dir)
                dir.visibility = if (dir.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
        }
    }

    override fun getStateView(): View? {
        return findViewById(R.id.top_view_state)
    }
}
