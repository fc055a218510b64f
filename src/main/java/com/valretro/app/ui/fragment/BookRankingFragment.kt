/*
 * Shows a paged, pull-to-refresh list of books for one channel, with a radio group of sort and
 * filter options beside it. Every fetch goes through initData, which sends the channel, the
 * current page and the chosen filter to RClient and appends the returned books to mListData, the
 * list the adapter also holds. The refresh callback, the load-more callback and the filter
 * listener each adjust page, pagejs or pull_state before calling initData. The response then
 * overwrites page and pagejs with the server's values.
 */
package com.valretro.app.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.valretro.app.R
import com.valretro.app.bean.BaseBean
import com.valretro.app.bean.Book
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.activity.BookContentActivity
import com.valretro.app.ui.adapter.BookRankingAdapter
import com.valretro.app.ui.base.BaseFragment
import com.valretro.app.ui.view.screcyclerview.SCRecyclerView
import com.valretro.app.utils.ToastUtils

import java.util.HashMap

class BookRankingFragment(mType: Int = 0) : BaseFragment() {
    init {
        arguments = Bundle().apply { putInt("mType", mType) }
    }

    // 系统重建页面时用无参构造，频道从 arguments 取
    val mType get() = requireArguments().getInt("mType")


    lateinit var mAdapter: BookRankingAdapter
    var page = 0
    /**
     * Page count the server reports as pageJs; 0 means no count is known yet, and both load-more
     * checks treat that as more pages being available.
     */
    var pagejs = 0
    /**
     * Set by pull-to-refresh so the next non-empty response replaces the list instead of appending
     * to it; a refresh answered with an empty list leaves the flag set and the old rows in place.
     */
    private var pull_state = false
    var total = 0
    /**
     * Extra query keys from the left radio group, holding either a sort key or state=2; a new map
     * is made on every change so an earlier choice never carries over to the next.
     */
    var leftParameter: HashMap<String, String> = HashMap()
    var mListData: MutableList<Book> = ArrayList()

    override fun getLayout(): Int {
        return R.layout.fragment_rangking_layout
    }

    override fun initView(rootView: View) {
        super.initView(rootView)

        val linearLayoutManager = LinearLayoutManager(mActivity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rootView.findViewById<SCRecyclerView>(R.id.recyclerview).layoutManager = linearLayoutManager
        rootView.findViewById<SCRecyclerView>(R.id.recyclerview).setPullRefreshEnabled(true)
        rootView.findViewById<SCRecyclerView>(R.id.recyclerview).setLoadingMoreEnabled(true)
        rootView.findViewById<SCRecyclerView>(R.id.recyclerview).setLoadingListener(loadingListener)

        mAdapter = BookRankingAdapter(mActivity!!, mListData, onBookClick())
        rootView.findViewById<SCRecyclerView>(R.id.recyclerview).adapter = mAdapter

        // The first option is checked before the listener is attached, so this initial selection
        // starts no fetch and leaves leftParameter empty.
        rootView.findViewById<RadioGroup>(R.id.gr_left_view).check(rootView.findViewById<RadioGroup>(R.id.gr_left_view).getChildAt(0).id)
        rootView.findViewById<RadioGroup>(R.id.gr_left_view).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                leftParameter = HashMap()
                when (checkedId) {
                    R.id.rb_collect -> {
                        leftParameter.put("sort", "shits")
                    }
                    R.id.rb_recommend -> {
                        leftParameter.put("sort", "dhits")
                    }
                    R.id.rv_new -> {
                        leftParameter.put("sort", "id")
                    }
                    R.id.rb_hot -> {
                        leftParameter.put("sort", "hits")
                    }
                    R.id.rb_score -> {
                        leftParameter.put("sort", "score")
                    }
                    R.id.rb_end -> {
                        leftParameter.put("state", "2")
                    }
                }
                // The list is cleared here directly, so pull_state is not needed; page restarts at
                // 1 for the new filter.
                page = 1
                mListData.clear()
                mAdapter.notifyDataSetChanged()
                initData()
            }
        })


    }

    /**
     * Finds the book whose id equals the value the adapter passes in, and opens
     * BookContentActivity with the whole book and its id; if no id matches, nothing happens.
     */
    fun onBookClick(): OnRecyclerViewClickListener {
        return object : OnRecyclerViewClickListener {
            override fun click(position: Int) {
                var book: Book? = null
                for (item in mListData) {
                    if (item.id == position) {
                        book = item
                        break
                    }
                }
                if (book != null) {
                    val intent = Intent(mActivity, BookContentActivity::class.java)
                    intent.putExtra("book", book)
                    intent.putExtra("id", book.id)
                    startActivity(intent)
                }
            }
        }
    }

    private val loadingListener = object : SCRecyclerView.LoadingListener {
        override fun onRefresh() {//下拉刷新
            page = 1
            pagejs = 0
            pull_state = true
            initData()
        }

        override fun onLoadMore() {//上拉加载
            // Example: with pagejs 5 and page 5 the toast shows and load-more is switched off;
            // with pagejs 0 the page is advanced and fetched.
            if (pagejs != 0 && page >= pagejs) {
                ToastUtils.showMessage(mActivity!!, "没有更多内容了")
                rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).loadMoreComplete()
                rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).setLoadingMoreEnabled(false)
            } else {
                page++
                initData()
            }
        }

    }

    override fun initData() {
        val map = HashMap<String, Any>()
        map.put("fid", mType)
        map.put("page", page)
        // Filter keys are added last, after fid and page.
        map.putAll(leftParameter)
        RClient.getImpl(mActivity!!, false).bookData(map, object : ResponseCallBack<BaseBean<Book>> {
            override fun success(resultBean: BaseBean<Book>?) {
                // resultBean and its list are asserted non-null, so a null response throws here
                // instead of reaching the empty branch.
                if (resultBean!!.list!!.size > 0) {
                    rootView!!.findViewById<ImageView>(R.id.no_message).visibility = View.GONE
                    if (pull_state) {
                        mListData.clear()
                        pull_state = false
                    }
                    mListData.addAll(resultBean.list!!)
                    mAdapter.notifyDataSetChanged()
                } else {
                    rootView!!.findViewById<ImageView>(R.id.no_message).visibility = View.VISIBLE
                }
                // The server's page replaces the locally incremented one, and pagejs then decides
                // below, by the same test as onLoadMore, whether load-more stays enabled.
                page = resultBean.page
                total = resultBean.total
                pagejs = resultBean.pageJs

                rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).loadMoreComplete()
                rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).refreshComplete()
                if (pagejs != 0 && page >= pagejs) {
                    rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).setLoadingMoreEnabled(false)
                } else {
                    rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).setLoadingMoreEnabled(true)
                }
            }

            // page keeps the value onLoadMore or onRefresh gave it; only the placeholder and the
            // two loading indicators are reset.
            override fun fail(msg: String?) {
                rootView!!.findViewById<ImageView>(R.id.no_message).visibility = View.VISIBLE
                rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).loadMoreComplete()
                rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).refreshComplete()
            }
        })
    }

    override fun click(v: View?, arg: Int) {

    }


}
