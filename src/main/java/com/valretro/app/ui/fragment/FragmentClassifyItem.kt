/*
 * Shows a paged list of books for one sort order and category, fetched from the server into a
 * pull-to-refresh SCRecyclerView. initView sets up the list, registers a receiver for the classify
 * update broadcast, reads the category id and an optional "state" filter from the host activity's
 * intent, and then makes the first request. getShowData builds the query from module, mType,
 * currentId, screenPar and page. setListData either replaces or appends to listBook depending on
 * pull_state, then stores the page counters that onLoadMore checks before asking for another page.
 */
package com.valretro.app.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.R
import com.valretro.app.bean.BaseBean
import com.valretro.app.bean.Book
import com.valretro.app.inf.OnRecyclerViewIndexTypeClick
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.activity.BookContentActivity
import com.valretro.app.ui.adapter.InsideOtherAdapter
import com.valretro.app.ui.base.BaseFragment
import com.valretro.app.ui.view.screcyclerview.SCRecyclerView
import com.valretro.app.utils.Logger
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.ToastUtils

/**
 * 分类信息展示页，不同的内容显示
 */
class FragmentClassifyItem(module: Int = 0, mType: Int = 0) : BaseFragment() {
    init {
        // Both values are kept only in arguments, because the getters below read nothing else;
        // mType 0 later means no fid filter is sent.
        arguments = Bundle().apply { putInt("module", module); putInt("mType", mType) }
    }

    // 系统重建页面时用无参构造，页面与频道从 arguments 取
    val module get() = requireArguments().getInt("module")
    val mType get() = requireArguments().getInt("mType")

    /**
     * page starts at 0, so the first request sends page 0; after each success page is overwritten
     * by the page the server reports. pagejs 0 means the page count is unknown, and paging is
     * never stopped on it.
     */
    var page = 0
    var pagejs = 0
    var total = 0
    /**
     * Set before a load-more request so that success appends instead of replacing, and failure
     * rolls page back.
     */
    private var pull_state = false//是否上拉加载更多
    var listBook: MutableList<Book> = mutableListOf()
    var TAG = FragmentClassifyItem::class.java.simpleName
    /**
     * -1 means no cid parameter is sent.
     */
    private var currentId: Int = -1
    /**
     * Extra filter pairs copied into every request; a classify broadcast replaces the whole map.
     */
    private var screenPar: Map<String,String> =LinkedHashMap()

    private val otherClick = object : OnRecyclerViewIndexTypeClick {
        override fun click(index: Int, position: Int, type: Int) {
            //跳转书籍内容展示
            val intent = Intent(mActivity, BookContentActivity::class.java)
            // position indexes listBook directly, which works because the adapter was built on
            // this same list.
            intent.putExtra("id", listBook[position].id)
            intent.putExtra("book", listBook[position])
            startActivity(intent)
        }
    }
    private val loadingListener = object : SCRecyclerView.LoadingListener{
        override fun onRefresh() {
            // Clearing the list before the request gives an empty list during reload, and success
            // then replaces it because pull_state is false.
            page = 1
            pagejs = 0 //如果是刷新，则重置页数
            listBook.clear()
            otherAdapter.notifyDataSetChanged()
            getShowData()
        }

        override fun onLoadMore() {
            // Example: with pagejs 5 and page 5 it stops and disables load-more; with pagejs 0 it
            // always requests the next page.
            if (pagejs != 0 && page >= pagejs) {
                ToastUtils.showMessage(mActivity!!, "没有更多内容了")
                rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).loadMoreComplete()
                rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).setLoadingMoreEnabled(false)
            } else {
                pull_state = true
                // page is raised before the request, and fail lowers it again.
                page++
                getShowData()
            }
        }

    }
    private lateinit var otherAdapter: InsideOtherAdapter
    override fun getLayout(): Int {
        return R.layout.common_re_view
    }

    override fun initView(rootView: View) {
        val layoutManager = LinearLayoutManager(mActivity)
        layoutManager.orientation = RecyclerView.VERTICAL
        rootView.findViewById<SCRecyclerView>(R.id.recyclerview).layoutManager = layoutManager
        rootView.findViewById<SCRecyclerView>(R.id.recyclerview).setLoadingListener(loadingListener)
        rootView.findViewById<SCRecyclerView>(R.id.recyclerview).setPullRefreshEnabled(true)
        rootView.findViewById<SCRecyclerView>(R.id.recyclerview).setLoadingMoreEnabled(true)
        // The adapter shares listBook, so every change to the list is followed by a notify or
        // clearList call on it.
        otherAdapter = InsideOtherAdapter(mActivity!!, listBook, 0, otherClick)
        rootView.findViewById<SCRecyclerView>(R.id.recyclerview).adapter = otherAdapter
        QUtils.setBottomMargin(rootView.findViewById<SCRecyclerView>(R.id.recyclerview))
        //监听分类更新广播
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.book.classify.update")
        // Registered on the context; onDestroy unregisters the same receiver object.
        context!!.registerReceiver(receiver, intentFilter)

        currentId = mActivity!!.intent.getIntExtra("id", -1)
        // If the host passes "state", it becomes the only screen filter until a broadcast replaces
        // it.
        mActivity!!.intent.getStringExtra("state")?.let { screenPar = mapOf("state" to it) }
        getShowData()
    }

    override fun click(v: View?, arg: Int) {
    }

    fun getShowData() {
        val par: MutableMap<String, Any> = mutableMapOf()
        par["page"] = page
        var sort = ""
        // Values of module outside 0 to 3 leave sort empty, and then no sort parameter is sent.
        when (module) {
            0 -> {
                sort = "uptime" // 最新
            }
            1 -> {
                sort = "hits" // 热门
            }
            2 -> {
                sort = "shits"
            }
            3 -> {
                sort = "ticket"
            }
        }
        if (sort != "") {
            par["sort"] = sort
        }
        if (mType != 0) {
            par["fid"] = mType
        }
        if (currentId != -1) {
            par["cid"] = currentId
        }
        // These entries are added last, so a key such as "page" or "sort" in screenPar overrides
        // the value set above.
        screenPar.entries.forEach {
            par[it.key] = it.value
        }
        RClient.getImpl(mActivity!!).bookData(par, object : ResponseCallBack<BaseBean<Book>> {
            override fun success(resultBean: BaseBean<Book>?) {
                setListData(resultBean!!)
            }
            override fun fail(message: String?) {
                ToastUtils.showMessage(mActivity!!, message.toString())
                if (pull_state) {
                    page--
                    pull_state = false
                }
                rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).loadMoreComplete()
                rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).refreshComplete()
            }
        })
    }

    private fun setListData(bean: BaseBean<Book>) {
        // An empty page on refresh or first load shows no_message and clears the list. An empty
        // load-more page goes to the else branch, appends nothing and still updates the page
        // counters.
        if (bean.list!!.isEmpty() && !pull_state) { // 加载更多时的空页只结束加载
            rootView!!.findViewById<LinearLayout>(R.id.no_message).visibility = View.VISIBLE
            rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).setLoadingMoreEnabled(false)
            rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).setPullRefreshEnabled(true)
            rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).loadMoreComplete()
            rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).refreshComplete()

            listBook.clear()
            otherAdapter.clearList()
            return
        } else {
            rootView!!.findViewById<LinearLayout>(R.id.no_message).visibility = View.GONE
            if (pull_state) {
                listBook.addAll(bean.list!!)
                pull_state = false
            } else {
                listBook.clear()
                listBook.addAll(bean.list!!)
            }
            otherAdapter.notifyDataSetChanged()
        }

        // The server's page replaces the local count. For example, after load-more raised page to
        // 3, the value the server returns is the one kept.
        page = bean.page
        total = bean.total
        pagejs = bean.pageJs
        rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).loadMoreComplete()
        rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).refreshComplete()

        // For example, page 4 of pagejs 4 disables load-more, and page 2 of 4 enables it again.
        if (pagejs != 0 && page >= pagejs) {
            rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).setLoadingMoreEnabled(false)
        } else {
            rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).setLoadingMoreEnabled(true)
        }
    }

    private val receiver = localReceiver()

    //收到分类更新广播后重新加载列表
    fun localReceiver(): BroadcastReceiver {
        return object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                Logger.i(TAG, "刷新当前界面数据：${this@FragmentClassifyItem.module}")
                // cid is optional and keeps the current value when absent. The broadcast must
                // carry a "screen" map, because it is cast to a non-null Map.
                currentId = intent.getIntExtra("cid", currentId)
                screenPar = intent.getSerializableExtra("screen") as Map<String, String>
                listBook.clear()
                // The list is emptied before reloading so that the result of the new filter is not
                // mixed with old rows.
                otherAdapter.clearList()
                getShowData()
            }
        }
    }

    override fun dealMessage(msg: Message) {
        super.dealMessage(msg)
        when (msg.what) {

        }
    }

    override fun addHandler(): String {
        return "classify_screen"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering depends on rootView being set, which matches the registration made in
        // initView when the view is built.
        if (rootView != null) context!!.unregisterReceiver(receiver)
    }

}
