/*
 * Shows a paged ranking list of books or cartoons in a pull-to-refresh recycler view. The "type"
 * argument picks the adapter, the request and the detail screen, and the "sort" argument picks the
 * ranking order. onCreate reads the arguments, and onViewCreated builds the list and then fetches
 * the first page. Refresh and load-more change the page counters and call getData, whose
 * successful responses go through setResultData. A refresh replaces bookDataBean, other responses
 * append to it, and the server's page and page count decide whether load-more stays enabled.
 */
package com.valretro.app.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.bean.BaseBean
import com.valretro.app.bean.Book
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.inf.OnRecyclerViewIndexTypeClick
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.other.LinearLayoutDecoration
import com.valretro.app.ui.activity.BookContentActivity
import com.valretro.app.ui.activity.CartoonContentActivity
import com.valretro.app.ui.adapter.CartoonSingleListAdapter
import com.valretro.app.ui.adapter.InsideOtherAdapter
import com.valretro.app.ui.base.BaseFragment
import com.valretro.app.ui.view.screcyclerview.SCRecyclerView
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.ToastUtils
import kotlinx.android.synthetic.main.fragment_ranking.*

class RankingFragment : BaseFragment() {

    // Index 0 to 4, turned into request parameters in getData; any other value sends no sort key.
    private var sort = 0
    var page = 0;  //当前页面
    // 0 means the page count is not known yet, so load-more is never blocked.
    var pagejs = 0;  //总页数
    var total = 0;  //总共多少条数据
    private var bookDataBean: MutableList<Book>? = null
    private var mType: String=""
    private lateinit var adapter: InsideOtherAdapter
    private lateinit var cartoonAdapter: CartoonSingleListAdapter

    // Set by a refresh so that the next successful response replaces the list instead of appending
    // to it.
    private var pull_state = false

    private val loadingListener = object : SCRecyclerView.LoadingListener {
        override fun onRefresh() {
            // Clearing pagejs makes the end-of-list check in onLoadMore pass until the new page
            // count arrives.
            page = 1
            pagejs = 0
            pull_state = true
            getData()
        }

        override fun onLoadMore() {
            // For example, page 3 with pagejs 3 stops here and disables load-more, while pagejs 0
            // always asks for the next page.
            if (pagejs != 0 && page >= pagejs) { //没有更多了
                ToastUtils.showMessage(context!!, "没有更多内容了")
                ranking_rv.loadMoreComplete()
                ranking_rv.setLoadingMoreEnabled(false)
            } else {
                page++
                getData()
            }
        }
    }


    private val click = object : OnRecyclerViewIndexTypeClick {
        override fun click(index: Int, position: Int, type: Int) {
            val activityClass = when {
                mType == "book" -> {
                    BookContentActivity::class.java
                }
                mType == "cartoon" -> {
                    CartoonContentActivity::class.java
                }
                else -> {
                    null
                }
            }
            val intent = Intent(context!!, activityClass)
            // position indexes bookDataBean, the same list handed to the adapter in setResultData,
            // so rows and data line up.
            intent.putExtra("id", bookDataBean!![position].id)
            intent.putExtra("book", bookDataBean!![position])
            startActivity(intent)
        }
    }
    private val cartoonClick = object : OnRecyclerViewClickListener {

        override fun click(position: Int) {
            val intent = Intent(context!!, CartoonContentActivity::class.java)
            intent.putExtra("id", position)
            startActivity(intent)

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing or wrongly typed argument throws and is ignored, leaving sort at 0 and
            // mType empty; if the sort cast fails, type is not read at all.
            try {
                sort = it.get("sort") as Int
                mType = it.get("type") as String
            } catch (e: Exception) {
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initView must run first because the lateinit adapters are only assigned there.
        initView();
        getData()
    }

    override fun getLayout(): Int {
        return R.layout.fragment_ranking
    }

    override fun click(v: View?, arg: Int) {
    }

    private fun initView() {
        //初始化
        val layoutManager = LinearLayoutManager(context!!)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        ranking_rv.setLoadingListener(loadingListener)
        ranking_rv.setPullRefreshEnabled(true)
        ranking_rv.setLoadingMoreEnabled(true)
        //设置view的缓存多少个
        ranking_rv.setItemViewCacheSize(200);
        //当LayoutManager的高宽不会改变的时候, 那么可以提高RecyclerView的工作效率
        ranking_rv.setHasFixedSize(true)

        ranking_rv.setNestedScrollingEnabled(false);
        ranking_rv.layoutManager = layoutManager

        // For any other type no adapter is set, and getData sends no request either.
        if (mType == "book") {
            adapter = InsideOtherAdapter(context!!, null, 0, click)
            ranking_rv.adapter = adapter
        } else if (mType == "cartoon") {
            cartoonAdapter = CartoonSingleListAdapter(context!!, null, cartoonClick)
            ranking_rv.adapter = cartoonAdapter
            ranking_rv.addItemDecoration(LinearLayoutDecoration(QUtils.dip2px(context!!, 5f), true))
        }

        // Starts empty so that the first non-refresh response has a list to append to.
        bookDataBean = ArrayList()
    }

    private fun getData() {
        val map = mutableMapOf<String, Any>()
        when (sort) {
            0 -> map["sort"] = "rhits"
            1 -> map["sort"] = "zhits"
            2 -> map["sort"] = "yhits"
            3 -> map["sort"] = "hits"
            // Sort 4 reuses the "hits" order and adds state 2 as an extra filter.
            4 -> {
                map["sort"] = "hits"
                map["state"] = 2
            }
        }
        // On the first load this is 0, unless setUserVisibleHint has already set it to 1.
        map["page"] = page

        when {
            mType == "book" -> {
                RClient.getImpl(context!!, false).bookData(map,
                    object : ResponseCallBack<BaseBean<Book>> {
                        override fun success(resultBean: BaseBean<Book>?) {
                            setResultData(resultBean!!)
                        }

                        override fun fail(msg: String?) {
                            ranking_rv.loadMoreComplete()
                            ranking_rv.refreshComplete()
                        }
                    })
            }
            mType == "cartoon" -> {
                RClient.getImpl(context!!, false).cartoonData(map,
                    object : ResponseCallBack<BaseBean<Book>> {
                        override fun success(resultBean: BaseBean<Book>?) {
                            setResultData(resultBean!!)
                        }

                        override fun fail(msg: String?) {
                            ranking_rv.loadMoreComplete()
                            ranking_rv.refreshComplete()
                        }
                    })
            }
        }
    }


    private fun setResultData(bean: BaseBean<Book>) {
        // An empty or missing list shows the empty message and turns off both refresh and
        // load-more.
        if (bean.list == null || bean.list!!.size == 0) {
            no_message.visibility = View.VISIBLE
            ranking_rv.setPullRefreshEnabled(false)
            ranking_rv.setLoadingMoreEnabled(false)
            return
        }
        // The server's page and count overwrite the local counters, so the next load-more counts
        // up from the page the server reports.
        page = bean.page
        total = bean.total
        pagejs = bean.pageJs
        ranking_rv.loadMoreComplete()
        ranking_rv.refreshComplete()
        if (pagejs != 0 && page >= pagejs) {
            ranking_rv.setLoadingMoreEnabled(false)
        } else {
            ranking_rv.setLoadingMoreEnabled(true)
        }
        //更新数据
        if (pull_state) {
            // The response's own list object becomes the backing list, so later pages are appended
            // to it.
            bookDataBean = bean.list!!
            pull_state = false
        } else {
            bookDataBean!!.addAll(bean.list!!)
        }
        when {
            mType == "book" -> {
                // The adapter receives the same list reference that bookDataBean holds.
                adapter.setList(bookDataBean)
            }
            mType == "cartoon" -> {
                cartoonAdapter.setList(bookDataBean)
            }
        }
        if (pagejs != 0 && page >= pagejs) {
            ranking_rv.setLoadingMoreEnabled(false)
        } else {
            ranking_rv.setLoadingMoreEnabled(true)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Only resets the counter when the fragment becomes visible; no reload is started here.
        if (isVisibleToUser) {
            page = 1
        }
    }

}
