/*
 * Builds the book-city tab. Its home page holds a locally stored bookshelf grid, a book module
 * list and a comic module list, and beside it a ViewPager holds the classify, ranking, book-chart
 * and comic-chart pages. The RadioGroup and the ViewPager drive each other: radio index 0 shows
 * the home page, index n above 0 hides it and selects page n-1, and a page swipe checks radio
 * child position+1. The shelf comes from SqlDataUtils and is reloaded on resume, on handler
 * message 3001 and after deletions, while initData loads the module lists from bookIndex and
 * cartoonIndex.
 */
package com.valretro.app.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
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
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.inf.OnRecyclerViewIndexTypeClick
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.activity.BookContentActivity
import com.valretro.app.ui.activity.CartoonContentActivity
import com.valretro.app.ui.activity.ClassificationAllActivity
import com.valretro.app.ui.adapter.CartoonAdapter
import com.valretro.app.ui.adapter.CityAdapter
import com.valretro.app.ui.adapter.CityFragmentAdapter
import com.valretro.app.ui.adapter.ShelfAdapter
import com.valretro.app.ui.base.BaseFragment
import com.valretro.app.utils.Logger
import com.valretro.app.utils.SqlDataUtils

/**
 * 书城：精选（书架、书籍模块、漫画模块）与 分类 / 排行 / 小说榜 / 漫画榜
 */
class FragmentCity : BaseFragment() {
    /**
     * Rows of the shelf grid; loadShelf replaces this reference each time, and shelfClick indexes
     * the current one.
     */
    private var shelfList: MutableList<Book> = ArrayList()
    private lateinit var shelfAdapter: ShelfAdapter
    /**
     * True while the shelf is in edit mode; only setShelfMode changes it.
     */
    private var shelfMode = false
    /**
     * Replaced by the bookIndex result; bookClick reads it by module index, as comicClick does
     * with comicModules.
     */
    private var modules: MutableList<BookType> = ArrayList()
    private var comicModules: MutableList<BookType> = ArrayList()
    private lateinit var cityAdapter: CityAdapter
    private lateinit var cartoonAdapter: CartoonAdapter

    override fun getLayout(): Int = R.layout.fragment_city

    override fun addHandler(): String = "shelf"

    override fun initView(rootView: View) {
        shelfAdapter = ShelfAdapter(mActivity!!, shelfList, shelfClick)
        list(R.id.city_shelf_rv, GridLayoutManager(mActivity, 3)).adapter = shelfAdapter
        rootView.findViewById<View>(R.id.city_shelf_edit).setOnClickListener(MyClick(1))
        rootView.findViewById<View>(R.id.city_shelf_delete).setOnClickListener(MyClick(2))
        cityAdapter = CityAdapter(mActivity!!, modules, bookClick)
        list(R.id.city_module_rv, LinearLayoutManager(mActivity)).adapter = cityAdapter
        cartoonAdapter = CartoonAdapter(mActivity, comicModules, comicClick)
        cartoonAdapter.moduleType = "comic"
        list(R.id.city_comic_rv, LinearLayoutManager(mActivity)).adapter = cartoonAdapter

        // 分类 / 排行 / 小说榜 / 漫画榜
        val vp = rootView.findViewById<ViewPager>(R.id.city_vp)
        // Page order must match radio order: page p sits behind radio child p+1.
        vp.adapter = CityFragmentAdapter(childFragmentManager, listOf(BookClassifyFragment(0), BookRankingFragment(0), ranking("book"), ranking("cartoon")))
        val rg = rootView.findViewById<RadioGroup>(R.id.city_rg)
        rg.setOnCheckedChangeListener { group, checkedId ->
            val index = group.indexOfChild(group.findViewById(checkedId))
            rootView.findViewById<View>(R.id.city_home).visibility = if (index == 0) View.VISIBLE else View.GONE
            vp.visibility = if (index == 0) View.GONE else View.VISIBLE
            // E.g. checking the third radio (index 2) shows page 1, the BookRankingFragment.
            if (index > 0) vp.currentItem = index - 1
        }
        vp.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Checking the radio runs the listener above again, which only sets the page that
                // is already current.
                rg.check(rg.getChildAt(position + 1).id)
            }
        })
        loadShelf()
    }

    /**
     * Looks the view up in rootView, so it only works once the root view exists, as in initView.
     */
    private fun list(id: Int, manager: RecyclerView.LayoutManager): RecyclerView {
        val rv = rootView!!.findViewById<RecyclerView>(id)
        rv.layoutManager = manager
        return rv
    }

    private fun ranking(type: String): RankingFragment {
        val fragment = RankingFragment()
        val args = Bundle()
        // The two chart pages both start at sort 0 and differ only in type, "book" or "cartoon".
        args.putInt("sort", 0)
        args.putString("type", type)
        fragment.arguments = args
        return fragment
    }

    override fun initData() {
        RClient.getImpl(mActivity!!, false).bookIndex(HashMap(), moduleCallBack { modules = it; cityAdapter.setList(it) })
        RClient.getImpl(mActivity!!, false).cartoonIndex(HashMap(), moduleCallBack { comicModules = it; cartoonAdapter.setList(it) })
    }

    /**
     * Shared callback for both module requests. show receives the server list, which the caller
     * stores for click lookups and hands to its adapter; a failure is only logged and leaves the
     * old list in place.
     */
    private fun moduleCallBack(show: (MutableList<BookType>) -> Unit) = object : ResponseCallBack<BaseBean<BookType>> {
        override fun success(resultBean: BaseBean<BookType>?) {
            show(resultBean!!.list!!)
        }

        override fun fail(msg: String?) {
            Logger.i("FragmentCity", msg.toString())
        }
    }

    // 书架：本地 read_shelf，末尾是“添加”格子（id = -1）
    private fun loadShelf() {
        shelfList = SqlDataUtils.getShelfList()
        // The add cell is appended after the stored books, so it is always the last grid cell.
        shelfList.add(Book().apply { id = -1 })
        shelfAdapter.setListData(shelfList)
    }

    private fun setShelfMode(mode: Boolean) {
        shelfMode = mode
        shelfAdapter.setMode(mode)
        rootView!!.findViewById<TextView>(R.id.city_shelf_edit).text = if (mode) "完成" else "编辑"
        rootView!!.findViewById<View>(R.id.city_shelf_delete).visibility = if (mode) View.VISIBLE else View.GONE
    }

    private val shelfClick = object : OnRecyclerViewClickListener {
        override fun click(position: Int) {
            val book = shelfList[position]
            // In edit mode a tap goes to shelfAdapter.choose. Outside edit mode, id -1 switches to
            // the classify tab and any other book opens BookContentActivity.
            if (shelfMode) shelfAdapter.choose(position)
            else if (book.id == -1) rootView!!.findViewById<RadioGroup>(R.id.city_rg).check(R.id.city_rb_classify)
            else open(BookContentActivity::class.java, book.id)
        }
    }

    private fun open(cls: Class<*>, id: Int) {
        // Book and comic screens both get the id under the "id" extra.
        startActivity(Intent(mActivity, cls).putExtra("id", id))
    }

    // 更多：带着模块 query 的分类、频道与状态去分类页
    private fun openMore(module: BookType, type: String) {
        val intent = Intent(mActivity, ClassificationAllActivity::class.java).putExtra("type", type)
        // Missing query keys fall back to 0, e.g. a query of {cid: "5"} gives id 5, sex 0 and no
        // state extra.
        intent.putExtra("id", module.query["cid"]?.toInt() ?: 0).putExtra("sex", module.query["fid"]?.toInt() ?: 0)
        module.query["state"]?.let { intent.putExtra("state", it) }
        startActivity(intent)
    }

    private val bookClick = object : OnRecyclerViewIndexTypeClick {
        override fun click(index: Int, position: Int, type: Int) {
            // TYPE_MORE opens the category page for the whole module; any other type opens the
            // book at that position inside the module.
            if (type == OnRecyclerViewIndexTypeClick.TYPE_MORE) openMore(modules[index], "book")
            else open(BookContentActivity::class.java, modules[index].books[position].id)
        }
    }

    // CartoonAdapter 的格子点击传的是漫画 id
    private val comicClick = object : OnRecyclerViewIndexTypeClick {
        override fun click(index: Int, position: Int, type: Int) {
            if (type == OnRecyclerViewIndexTypeClick.TYPE_MORE) openMore(comicModules[index], "comic")
            else open(CartoonContentActivity::class.java, position)
        }
    }

    override fun onResume() {
        super.onResume()
        // Skips the reload while rootView is still null; afterwards every resume rereads the
        // stored shelf.
        if (rootView != null) loadShelf()
    }

    override fun dealMessage(msg: Message) {
        if (msg.what == 3001) loadShelf() // 刷新书架列表
    }

    override fun click(v: View?, arg: Int) {
        // arg 1 comes from the edit button and toggles edit mode. Any other arg, here 2 from the
        // delete button, removes each selected book from local storage, leaves edit mode and
        // rebuilds the grid.
        if (arg == 1) {
            setShelfMode(!shelfMode)
        } else {
            shelfAdapter.getDeleteList().forEach { SqlDataUtils.delReadShelf(it.id) }
            setShelfMode(false)
            loadShelf()
        }
    }
}
