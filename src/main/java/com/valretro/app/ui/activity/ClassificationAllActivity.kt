/*
 * Shows a category screen in book or comic mode, chosen once in onCreate from the type extra. Book
 * mode loads categories into a menu and a hidden full grid that share one list, and builds a
 * filter row for each optionKeys entry. It also shows four FragmentClassifyItem pages kept in step
 * with a RadioGroup. Every change of category or filter is broadcast for those pages. Comic mode
 * hides those views and fills a three-column grid from one cartoonData request.
 */
package com.valretro.app.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.valretro.app.R
import com.valretro.app.bean.BaseBean
import com.valretro.app.bean.Book
import com.valretro.app.bean.BookType
import com.valretro.app.inf.OnRadioGroupClick
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.inf.OnRecyclerViewIndexClick
import com.valretro.app.inf.OnRecyclerViewIndexTypeClick
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.adapter.CityFragmentAdapter
import com.valretro.app.ui.adapter.ClassificationAdapter
import com.valretro.app.ui.adapter.ClassifyInsideAdapter
import com.valretro.app.ui.adapter.ClassifyMenuTypeAdapter
import com.valretro.app.ui.adapter.OptionAdapter
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.ui.fragment.FragmentClassifyItem
import com.valretro.app.utils.ToastUtils
import com.valretro.app.utils.ViewUtils

/**
 * 分类页：extras type（book / comic）、id（分类，0 全部）、sex（频道）、state（状态筛选，可无）
 * 书籍：分类菜单、筛选行，最新 / 热门 / 推荐 / 月票 四页；漫画：该分类的漫画
 */
class ClassificationAllActivity : BaseActivity() {
    private var type = "book"
    private var currentId = 0
    private var sex = 0
    /**
     * Backs both the menu and the full grid, so a single addAll shows in both.
     */
    private val types: MutableList<BookType> = ArrayList()
    private lateinit var menuAdapter: ClassifyMenuTypeAdapter
    private lateinit var allAdapter: ClassificationAdapter
    /**
     * Active filters, key to value; a key is absent while its row is on 全部.
     */
    private val screenPar = LinkedHashMap<String, String>()
    private val optionAdapters = ArrayList<OptionAdapter>()

    // 筛选行：参数名、选项与取值（“全部”不传）
    private val optionKeys = arrayOf("state", "words")
    /**
     * optionKeys, optionNames and optionValues line up by row and by position: row 1, position 2
     * sends words=2.
     */
    private val optionNames = arrayOf(listOf("全部", "连载中", "已完结"), listOf("全部", "30万字以下", "30-100万字", "100万字以上"))
    private val optionValues = arrayOf(listOf("", "1", "2"), listOf("", "1", "2", "3"))
    private val comicList: MutableList<Book> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_classification_all)
        type = intent.getStringExtra("type") ?: "book"
        currentId = intent.getIntExtra("id", 0)
        sex = intent.getIntExtra("sex", 0)
        // Presets the state filter, so the state row opens on that choice and comic requests
        // include it.
        intent.getStringExtra("state")?.let { screenPar["state"] = it }
        title(if (type == "comic") "漫画分类" else "分类")
        findViewById<TextView>(R.id.top_back).setOnClickListener(MyClick())
        if (type == "comic") initComic() else initBook()
    }

    private fun initBook() {
        val all = findViewById<TextView>(R.id.top_right1_text)
        all.text = "全部"
        all.visibility = View.VISIBLE
        all.setOnClickListener(MyClick())
        menuAdapter = ClassifyMenuTypeAdapter(this, types, menuClick)
        list(R.id.classify_rv_menu, LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)).adapter = menuAdapter
        allAdapter = ClassificationAdapter(this, types, menuClick)
        list(R.id.classify_rv_all, GridLayoutManager(this, 2)).adapter = allAdapter

        val options = findViewById<LinearLayout>(R.id.classify_options)
        for (i in optionKeys.indices) {
            val adapter = OptionAdapter(this, optionNames[i].map { BookType(0, it) }, i, optionClick)
            // indexOf maps the current value to its option: no value gives "" and position 0, and
            // a value missing from the list gives -1.
            adapter.setChoose(optionValues[i].indexOf(screenPar[optionKeys[i]] ?: ""))
            val rv = RecyclerView(this)
            rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            rv.adapter = adapter
            optionAdapters.add(adapter)
            options.addView(rv)
        }

        // 最新 / 热门 / 推荐 / 月票
        val rg = findViewById<RadioGroup>(R.id.classify_rg)
        val vp = findViewById<ViewPager>(R.id.classify_vp)
        ViewUtils.addClassifyType(rg, listOf("最新", "热门", "推荐", "月票"), 0)
        // With four pages, a limit of 3 keeps every page's fragment alive beside the current one.
        vp.offscreenPageLimit = 3
        vp.adapter = CityFragmentAdapter(supportFragmentManager, (0..3).map { FragmentClassifyItem(it, sex) })
        // Uses the checked button's id as the page index, so the buttons need ids 0 to 3.
        rg.setOnCheckedChangeListener { _, checkedId -> vp.currentItem = checkedId }
        vp.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // A page swipe checks the matching button and scrolls the strip to it.
                radioClick.setRgChecked(rg, findViewById(R.id.classify_hsv), position.toString())
            }
        })

        // Asks for up to 50 categories of the channel given by sex.
        RClient.getImpl(this, false).bookType(hashMapOf("fid" to sex, "page" to 1, "size" to 50), object : ResponseCallBack<BaseBean<BookType>> {
            override fun success(resultBean: BaseBean<BookType>?) {
                types.addAll(resultBean!!.list!!)
                menuAdapter.notifyDataSetChanged()
                allAdapter.notifyDataSetChanged()
                // Titles the screen with the category whose id came in the extras; with no match
                // the title stays 分类.
                types.firstOrNull { it.id == currentId }?.let { title(it.name) }
            }

            override fun fail(msg: String?) {
                ToastUtils.showMessage(mActivity, msg ?: "")
            }
        })
    }

    private fun initComic() {
        // Hides the book-only menu, filter rows, tab strip and pager.
        for (id in intArrayOf(R.id.classify_rv_menu, R.id.classify_options, R.id.classify_hsv, R.id.classify_vp)) {
            findViewById<View>(id).visibility = View.GONE
        }
        val adapter = ClassifyInsideAdapter(this, comicList, comicClick)
        val rv = list(R.id.classify_rv_comic, GridLayoutManager(this, 3))
        rv.visibility = View.VISIBLE
        rv.adapter = adapter
        val map = hashMapOf<String, Any>("cid" to currentId, "page" to 1, "size" to 30)
        // Only the state extra can be present here, since comic mode builds no filter rows.
        map.putAll(screenPar)
        RClient.getImpl(this).cartoonData(map, object : ResponseCallBack<BaseBean<Book>> {
            override fun success(resultBean: BaseBean<Book>?) {
                comicList.addAll(resultBean!!.list!!)
                adapter.notifyDataSetChanged()
            }

            override fun fail(msg: String?) {
                ToastUtils.showMessage(mActivity, msg ?: "")
            }
        })
    }

    private fun title(text: String) {
        findViewById<TextView>(R.id.top_title).text = text
    }

    private fun list(id: Int, manager: RecyclerView.LayoutManager): RecyclerView {
        val rv = findViewById<RecyclerView>(id)
        rv.layoutManager = manager
        return rv
    }

    // 分类与筛选改变后通知四个页面按新条件重新加载
    private fun update() {
        // Sends the id and a HashMap copy of the filters under cid and screen.
        sendBroadcast(Intent("com.book.classify.update").putExtra("cid", currentId).putExtra("screen", HashMap(screenPar)))
    }

    private val menuClick = object : OnRecyclerViewClickListener {
        override fun click(position: Int) {
            currentId = types[position].id
            title(types[position].name)
            // Closes the full grid after a pick from either list.
            findViewById<View>(R.id.classify_rv_all).visibility = View.GONE
            update()
        }
    }

    private val optionClick = object : OnRecyclerViewIndexClick {
        override fun click(index: Int, position: Int) {
            optionAdapters[index].setChoose(position)
            val value = optionValues[index][position]
            // An empty value clears the key, so 全部 sends no field for that row.
            if (value == "") screenPar.remove(optionKeys[index]) else screenPar[optionKeys[index]] = value
            update()
        }
    }

    private val radioClick = object : OnRadioGroupClick {
        override fun setRgChecked(rg: RadioGroup, scroll: HorizontalScrollView, index: String) {
            // The index arrives as text and is parsed back to a child position.
            val rb = rg.getChildAt(index.toInt())
            rg.check(rb.id)
            scroll.smoothScrollTo(rb.left, 0)
        }
    }

    private val comicClick = object : OnRecyclerViewIndexTypeClick {
        override fun click(index: Int, position: Int, type: Int) {
            // Opens the comic by its id; index and type are not used.
            startActivity(Intent(mActivity, CartoonContentActivity::class.java).putExtra("id", comicList[position].id))
        }
    }

    override fun click(v: View?, arg: Int) {
        when (v!!.id) {
            R.id.top_back -> finish()
            R.id.top_right1_text -> {
                val all = findViewById<View>(R.id.classify_rv_all)
                // The 全部 text toggles the full category grid.
                all.visibility = if (all.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
        }
    }

    override fun getStateView(): View? {
        return findViewById(R.id.top_view_state)
    }
}
