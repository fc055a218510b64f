/*
 * Shows a two-column grid of book categories for the channel in mType, loaded page by page through
 * RClient.bookType. Pull-to-refresh and load-more both go through loadingListener, which adjusts
 * the paging fields and then calls initData. After each non-empty page, getPic fills in each
 * category's cover from its first book. Tapping a category opens ClassificationAllActivity.
 */
package com.valretro.app.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.valretro.app.R
import com.valretro.app.bean.BaseBean
import com.valretro.app.bean.Book
import com.valretro.app.bean.BookType
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.activity.ClassificationAllActivity
import com.valretro.app.ui.adapter.BookClassifyAdapter
import com.valretro.app.ui.base.BaseFragment
import com.valretro.app.ui.view.screcyclerview.SCRecyclerView
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.ToastUtils
import kotlinx.android.synthetic.main.fragment_classify_layout.view.*

class BookClassifyFragment(mType: Int = 0) : BaseFragment() {
    init {
        // The value is stored under the key "mType", which the mType getter below reads back.
        arguments = Bundle().apply { putInt("mType", mType) }
    }

    // 系统重建页面时用无参构造，频道从 arguments 取
    val mType get() = requireArguments().getInt("mType")

    // The first request sends page 0. After each response this holds the server's page value, and
    // refresh resets it to 1.
    var page = 0
    // Total page count from the server. The value 0 means it is not known yet, so load-more stays
    // enabled.
    var pagejs: Int = 0
    // Set by onRefresh so the next non-empty result replaces the list instead of appending to it.
    private var pull_state: Boolean = false
    var total: Int = 0
    var leftParameter:HashMap<String,String> = HashMap()
    lateinit var mAdapter: BookClassifyAdapter
    var mListData: MutableList<BookType> = ArrayList()

    override fun initView(rootView: View) {
        super.initView(rootView)

        val gridLayoutManager = GridLayoutManager(mActivity, 2)
        gridLayoutManager.orientation = GridLayoutManager.VERTICAL
        rootView.recyclerview.layoutManager = gridLayoutManager

        rootView.recyclerview.setPullRefreshEnabled(true)
        rootView.recyclerview.setLoadingMoreEnabled(true)
        rootView.recyclerview.setLoadingListener(loadingListener)
        // The adapter is given mListData itself, so clearing or appending to it and then notifying
        // updates the grid.
        mAdapter = BookClassifyAdapter(mActivity!!, mListData,onBookClick())
        rootView.recyclerview.adapter = mAdapter
        QUtils.setTopMargin(rootView.recyclerview,20f)
    }

    fun onBookClick(): OnRecyclerViewClickListener {
        return object : OnRecyclerViewClickListener {
            override fun click(position: Int) {
                // The position the adapter reports is sent as the "id" extra, and the channel is
                // sent as "sex".
                val intent = Intent(mActivity!!, ClassificationAllActivity::class.java)
                intent.putExtra("type","book")
                intent.putExtra("id",position)
                intent.putExtra("sex",mType)
                startActivity(intent)
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_classify_layout
    }

    override fun initData() {
        val params = HashMap<String, Any>()
        params["fid"] = mType
        params["page"] = page

        RClient.getImpl(mActivity!!, false).bookType(params, object : ResponseCallBack<BaseBean<BookType>> {
            override fun success(resultBean: BaseBean<BookType>?) {
                // On a non-empty page, the empty-message view is hidden and the items are
                // appended. On an empty page, the empty view is shown and the current items stay.
                if (resultBean!!.list!!.size > 0) {
                    rootView!!.no_message.visibility = View.GONE
                    if (pull_state) {
                        mListData.clear()
                        pull_state = false
                    }
                    mListData.addAll(resultBean.list!!)
                    mAdapter.notifyDataSetChanged()
                    getPic()
                } else {
                    rootView!!.no_message.visibility = View.VISIBLE
                }
                page = resultBean.page
                total = resultBean.total
                pagejs = resultBean.pageJs
                rootView!!.recyclerview.loadMoreComplete()
                rootView!!.recyclerview.refreshComplete()
                // For example, page 3 with pageJs 3 turns load-more off. A pageJs of 0 leaves it
                // on.
                if (pagejs != 0 && page >= pagejs) {
                    rootView!!.recyclerview.setLoadingMoreEnabled(false)
                } else {
                    rootView!!.recyclerview.setLoadingMoreEnabled(true)
                }
            }

            // On failure, the empty view is shown but the listed items stay. Both spinners are
            // stopped so a new pull can start.
            override fun fail(msg: String?) {
                rootView!!.no_message.visibility = View.VISIBLE
                rootView!!.recyclerview.loadMoreComplete()
                rootView!!.recyclerview.refreshComplete()
            }
        })
    }

    // Uses the first book of each category as that category's picture
    private fun getPic() {
        // Sends one request per category in the whole list, each with size 1 and that category's
        // cid. Responses can come back in any order, and each one writes only to the BookType it
        // captured.
        for (i in 0 until mListData.size) {
            val params = LinkedHashMap<String, Any>()
            params["size"] = 1
            val type = mListData[i] // 回来时列表可能已刷新
            params["cid"] = type.id

            RClient.getImpl(mActivity!!, false).bookData(params, object : ResponseCallBack<BaseBean<Book>> {
                override fun success(resultBean: BaseBean<Book>?) {
                    if (resultBean!!.list!!.size > 0) {
                        type.pic = resultBean.list!![0].pic
                        // The index is found when the response arrives, because the item's
                        // position may have changed since the request was sent.
                        if (mListData.contains(type)) mAdapter.notifyItemChanged(mListData.indexOf(type))
                    }
                }

                override fun fail(msg: String?) {}
            })
        }
    }

    private val loadingListener = object : SCRecyclerView.LoadingListener {
        override fun onRefresh() {
            // Refresh starts again at page 1 and clears pagejs, so the limit check does not block
            // the new load.
            page = 1
            pagejs = 0
            pull_state = true
            initData()
        }

        override fun onLoadMore() {
            // This is the same limit check used after a successful load. It covers a load-more
            // that fires before load-more has been switched off.
            if (pagejs != 0 && page >= pagejs) {
                ToastUtils.showMessage(mActivity!!, "没有更多内容了")
                rootView!!.recyclerview.loadMoreComplete()
                rootView!!.recyclerview.setLoadingMoreEnabled(false)
            } else {
                page++
                initData()
            }
        }
    }


    override fun click(v: View?, arg: Int) {
    }
}
