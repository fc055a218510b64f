/*
 * Shows the user's own comments in a paged list with pull-to-refresh and load-more. onCreate
 * inflates the layout, and initView configures the SCRecyclerView, binds a MineCommentAdapter to
 * mListData and fetches the first page through initData. Every successful response appends rows to
 * mListData and overwrites page and pagejs with the server's values. Those two fields decide
 * whether onLoadMore fetches again or reports the end, and whether load-more stays enabled.
 * Refresh clears the rows and resets the paging state before fetching again.
 */
package com.valretro.app.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.valretro.app.R
import com.valretro.app.bean.BaseBean
import com.valretro.app.bean.CommentBean
import com.valretro.app.inf.OnRecyclerViewIndexClick
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.adapter.MineCommentAdapter
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.ui.view.screcyclerview.SCRecyclerView
import com.valretro.app.utils.ToastUtils

class AaListDemoActivity : BaseActivity() {
    var mAdapter: MineCommentAdapter? = null
    /**
     * Current page number; it starts at 0, is raised by onLoadMore and then replaced by the page
     * the server reports.
     */
    var page = 0
    /**
     * Total page count reported by the server; 0 is treated as unknown, which never blocks
     * load-more.
     */
    var pagejs = 0
    private var pull_state = false

    var total = 0
    var mListData: MutableList<CommentBean> = ArrayList()
    private var itemClick = object : OnRecyclerViewIndexClick {
        override fun click(index: Int, position: Int) {
        }
    }



    override fun getStateView(): View? {
        return findViewById(R.id.top_view_state)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_activity_reccycler)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.top_back).setOnClickListener(MyClick())
        findViewById<TextView>(R.id.top_title).text = ""

        findViewById<View>(R.id.top_menu_view).visibility = View.VISIBLE


        initRecycleView()
        // The adapter shares mListData by reference, so later additions only need
        // notifyDataSetChanged.
        mAdapter = MineCommentAdapter(mActivity, mListData, itemClick)
        findViewById<SCRecyclerView>(R.id.recyclerview).adapter = mAdapter
        initData()
    }

    //刷新加载监听
    private val loadingListener: SCRecyclerView.LoadingListener = object : SCRecyclerView.LoadingListener {
        override fun onRefresh() {
            // Resets paging and clears the rows before the fetch, so the response replaces the old
            // rows instead of being appended after them.
            page = 1
            pagejs = 0
            pull_state = true
            mListData.clear()
            mAdapter!!.notifyDataSetChanged()
            initData()
        }

        override fun onLoadMore() {
            // With pagejs = 3, a page of 3 shows the end toast and disables load-more, while a
            // page of 2 moves to 3 and fetches; with pagejs = 0 it always fetches.
            if (pagejs != 0 && page >= pagejs) {
                ToastUtils.showMessage(mActivity, "没有更多内容了")
                findViewById<SCRecyclerView>(R.id.recyclerview).loadMoreComplete()
                findViewById<SCRecyclerView>(R.id.recyclerview).loadingMoreEnabled = false
            } else {
                page++
                initData()
            }
        }
    }

    fun initData() {
        val map = mutableMapOf<String ,Any>()
        map["page"] = page
        RClient.getImpl(mActivity).getCommentMy(map,
            object : ResponseCallBack<BaseBean<CommentBean>> {
                override fun success(resultBean: BaseBean<CommentBean>?) {
                    // A non-empty page is appended and the list is shown in place of the
                    // empty-state view.
                    if (resultBean!!.list!!.size > 0) {
                        mListData.addAll(resultBean.list!!)
                        mAdapter!!.notifyDataSetChanged()

                        findViewById<ConstraintLayout>(R.id.no_message).visibility = View.GONE
                        findViewById<SCRecyclerView>(R.id.recyclerview).visibility = View.VISIBLE
                    } else if (mListData.isEmpty()) {
                        findViewById<SCRecyclerView>(R.id.recyclerview).loadingMoreEnabled = false
                        findViewById<SCRecyclerView>(R.id.recyclerview).pullRefreshEnabled = false
                        findViewById<ConstraintLayout>(R.id.no_message).visibility = View.VISIBLE
                        findViewById<SCRecyclerView>(R.id.recyclerview).visibility = View.GONE
                    }
                    // Taking page from the response keeps the next onLoadMore increment in step
                    // with what the server actually returned.
                    page = resultBean.page
                    pagejs = resultBean.pageJs
                    findViewById<SCRecyclerView>(R.id.recyclerview).loadMoreComplete()
                    findViewById<SCRecyclerView>(R.id.recyclerview).refreshComplete()
                    // Load-more stays on while the total is unknown (0) or pages remain, e.g. page
                    // 2 of 5 is on and page 5 of 5 is off.
                    if (resultBean.pageJs == 0 || page < resultBean.pageJs) {
                        findViewById<SCRecyclerView>(R.id.recyclerview).loadingMoreEnabled = true
                    } else {
                        findViewById<SCRecyclerView>(R.id.recyclerview).loadingMoreEnabled = false
                    }
                }

                // Both spinners are stopped on failure so the user can pull or scroll to try
                // again.
                override fun fail(msg: String?) {
                    ToastUtils.showMessage(mActivity, msg.toString())
                    findViewById<SCRecyclerView>(R.id.recyclerview).loadMoreComplete()
                    findViewById<SCRecyclerView>(R.id.recyclerview).refreshComplete()
                }

            })
    }

    private fun initRecycleView() {
        val manager = LinearLayoutManager(mActivity)
        manager.orientation = LinearLayoutManager.VERTICAL

        findViewById<SCRecyclerView>(R.id.recyclerview).setLoadingListener(loadingListener)
        findViewById<SCRecyclerView>(R.id.recyclerview).pullRefreshEnabled = true
        // Load-more starts disabled and is only switched on by the first successful response.
        findViewById<SCRecyclerView>(R.id.recyclerview).loadingMoreEnabled = false
        findViewById<SCRecyclerView>(R.id.recyclerview).setItemViewCacheSize(200)
        findViewById<SCRecyclerView>(R.id.recyclerview).setHasFixedSize(true)
        findViewById<SCRecyclerView>(R.id.recyclerview).isNestedScrollingEnabled = false
        findViewById<SCRecyclerView>(R.id.recyclerview).layoutManager = manager
    }

    /**
     * Only the back button is handled, and it closes the activity; every other id is ignored.
     */
    override fun click(v: View?, arg: Int) {
        when (v!!.id) {
            com.halihali.app.R.id.top_back -> finish()
            else -> {}
        }
    }
}
