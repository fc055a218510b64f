/*
 * Searches books and keeps a local search history. History terms live in the local store under the
 * type "book", and showHistory reloads them into historyList after every add or clear. Hot books
 * come from one getSearchHot call at startup, and each search replaces resultList. The three lists
 * are handed to their adapters once, so every update changes them in place and then notifies.
 * Tapping a history term refills the box and searches again; tapping a hot book or a result opens
 * BookContentActivity.
 */
package com.valretro.app.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.bean.BaseBean
import com.valretro.app.bean.Book
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.adapter.SearchHistoryAdapter
import com.valretro.app.ui.adapter.SearchResultAdapter
import com.valretro.app.ui.adapter.SeekHotBookAdapter
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.SqlDataUtils
import com.valretro.app.utils.ToastUtils

/**
 * 搜索：搜索历史、热门搜索、搜索结果
 */
class SearchActivity : BaseActivity() {

    /**
     * Record type passed to every SqlDataUtils call, keeping these terms apart from records of
     * other types.
     */
    private val SEEK_TYPE = "book"
    /**
     * These lists are the objects the adapters were built with, so they are cleared and refilled,
     * never reassigned.
     */
    private var historyList: MutableList<String> = ArrayList()
    private var hotList: MutableList<Book> = ArrayList()
    private var resultList: MutableList<Book> = ArrayList()
    /**
     * Both adapters are set in initView, and showHistory uses historyAdapter, so showHistory may
     * only run after initView has built it.
     */
    private lateinit var historyAdapter: SearchHistoryAdapter
    private lateinit var resultAdapter: SearchResultAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        initView()
        initData()
    }

    private fun initView() {
        findViewById<TextView>(R.id.top_back).setOnClickListener(MyClick())
        findViewById<TextView>(R.id.tv_search).setOnClickListener(MyClick())
        findViewById<TextView>(R.id.tv_clear).setOnClickListener(MyClick())
        findViewById<EditText>(R.id.et_search).background = QUtils.getGradientDrawable(mActivity, 15, R.color.color_f6f)
        //键盘的搜索键同“搜索”
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search()
            // Returning true only for the search key marks that action as handled; other editor
            // actions get the default behavior.
            actionId == EditorInfo.IME_ACTION_SEARCH
        }

        //搜索历史：点击再次搜索
        historyAdapter = SearchHistoryAdapter(mActivity, historyList, object : OnRecyclerViewClickListener {
            override fun click(position: Int) {
                findViewById<EditText>(R.id.et_search).setText(historyList[position])
                search()
            }
        })
        // Shows four history terms per row.
        findViewById<RecyclerView>(R.id.rv_history).layoutManager = GridLayoutManager(mActivity, 4)
        findViewById<RecyclerView>(R.id.rv_history).adapter = historyAdapter

        findViewById<RecyclerView>(R.id.rv_hot).layoutManager = LinearLayoutManager(mActivity)
        findViewById<RecyclerView>(R.id.rv_hot).adapter = SeekHotBookAdapter(mActivity, hotList, object : OnRecyclerViewClickListener {
            override fun click(position: Int) {
                openBook(hotList[position])
            }
        })

        resultAdapter = SearchResultAdapter(mActivity, resultList, object : OnRecyclerViewClickListener {
            override fun click(position: Int) {
                openBook(resultList[position])
            }
        })
        findViewById<RecyclerView>(R.id.rv_result).layoutManager = LinearLayoutManager(mActivity)
        findViewById<RecyclerView>(R.id.rv_result).adapter = resultAdapter
        // Called last, after historyAdapter exists.
        showHistory()
    }

    private fun showHistory() {
        // Reloads from storage instead of appending, so the shown terms match what is stored,
        // including right after a clear.
        historyList.clear()
        historyList.addAll(SqlDataUtils.selectRecordByType(SEEK_TYPE))
        historyAdapter.notifyDataSetChanged()
        // An empty history hides the whole history block, for example right after tv_clear deletes
        // every record.
        findViewById<View>(R.id.ll_history).visibility = if (historyList.isEmpty()) View.GONE else View.VISIBLE
    }

    //热门搜索
    private fun initData() {
        RClient.getImpl(mActivity).getSearchHot(HashMap(), object : ResponseCallBack<BaseBean<Book>> {
            override fun success(resultBean: BaseBean<Book>?) {
                // Hot books are appended without clearing, since initData runs once per activity.
                hotList.addAll(resultBean!!.list!!)
                findViewById<RecyclerView>(R.id.rv_hot).adapter!!.notifyDataSetChanged()
            }

            override fun fail(msg: String?) {
                ToastUtils.showMessage(mActivity, msg.toString())
            }
        })
    }

    private fun search() {
        // The key is trimmed, so a key of only spaces counts as empty.
        val key = findViewById<EditText>(R.id.et_search).text.toString().trim()
        if (key.isEmpty()) {
            ToastUtils.showMessage(mActivity, "搜索内容不能为空")
            return
        }
        // The term is stored and the history redrawn before the request, so it appears even if the
        // search fails.
        SqlDataUtils.addSeekRecord(key, SEEK_TYPE)
        showHistory()
        val params: MutableMap<String, Any> = mutableMapOf()
        params["key"] = key
        RClient.getImpl(mActivity).getSearchData(params, object : ResponseCallBack<BaseBean<Book>> {
            override fun success(resultBean: BaseBean<Book>?) {
                resultList.clear()
                resultList.addAll(resultBean!!.list!!)
                resultAdapter.notifyDataSetChanged()
                // After the first successful search, the hot list stays hidden for the rest of
                // this screen.
                findViewById<View>(R.id.ll_hot).visibility = View.GONE
                // Exactly one of rv_result and no_message is visible: zero books shows no_message,
                // and three books shows the list.
                findViewById<View>(R.id.rv_result).visibility = if (resultList.isEmpty()) View.GONE else View.VISIBLE
                findViewById<View>(R.id.no_message).visibility = if (resultList.isEmpty()) View.VISIBLE else View.GONE
            }

            override fun fail(msg: String?) {
                ToastUtils.showMessage(mActivity, msg.toString())
            }
        })
    }

    private fun openBook(book: Book) {
        // Both the id and the whole Book are passed on, under "id" and "book".
        val intent = Intent(mActivity, BookContentActivity::class.java)
        intent.putExtra("id", book.id)
        intent.putExtra("book", book)
        startActivity(intent)
    }

    override fun click(v: View?, arg: Int) {
        when (v!!.id) {
            R.id.top_back -> finish()
            R.id.tv_search -> search()
            R.id.tv_clear -> {
                // Deletes all "book" records, then showHistory empties the grid and hides its
                // block.
                SqlDataUtils.deleteRecordByType(SEEK_TYPE)
                showHistory()
            }
        }
    }

    override fun getStateView(): View? {
        return findViewById(R.id.top_view_state)
    }
}
