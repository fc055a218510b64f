/*
 * Screen listing the current user's comments in a paged SCRecyclerView. initView wires the list,
 * then initData requests the page held in page and appends the results to mCommentList, which the
 * adapter shares. The response's page and pageJs decide whether load-more stays enabled.
 * Pull-to-refresh clears the list and restarts from page 1, while load-more advances page.
 * MineCommentItemClick opens a video or a delete menu, and deletion goes through delCommentById.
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
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.adapter.MineCommentAdapter
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.ui.view.screcyclerview.SCRecyclerView
import com.valretro.app.utils.ToastUtils

class MineCommentActivity : BaseActivity() {
    var mAdapter: MineCommentAdapter? = null
    var mCommentList: MutableList<CommentBean> = ArrayList()
    private var itemClick = MineCommentItemClick(this)
    private var pull_state = false //true是下拉刷新 false 是上拉刷新
    /**
     * Starts at 0, so the first request sends page 0. Later requests send the value the server
     * returned in the previous response.
     */
    var page = 0
    /**
     * Total page count from the server; 0 means it is unknown, and load-more stays allowed.
     */
    var pagejs = 0
    var total = 0
    override fun getStateView(): View? {
        return findViewById(R.id.top_view_state)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_activity_reccycler)
        initView()
    }

    private fun initView() {
        findViewById<View>(R.id.top_back).setOnClickListener(MyClick())
        val topTitle = findViewById<TextView>(R.id.top_title)
        topTitle.text = "我的评论"
        val view = findViewById<View>(R.id.top_menu_view)
        view.visibility = View.VISIBLE
        initRecycleView()
        // The adapter gets the same list instance, so addAll followed by notifyDataSetChanged is
        // enough to show new rows.
        mAdapter = MineCommentAdapter(mActivity, mCommentList, itemClick)
        val rec = findViewById<SCRecyclerView>(R.id.recyclerview)
        rec.adapter = mAdapter
        initData()
    }

    /**
     * Appends to mCommentList and never clears it, so any caller that wants a fresh list must
     * clear it first, as onRefresh does.
     */
    fun initData() {
        val map: MutableMap<String, Any> = LinkedHashMap()
        map["page"] = page
        RClient.getImpl(mActivity).getCommentMy(map, object : ResponseCallBack<BaseBean<CommentBean>> {
            override fun success(resultBean: BaseBean<CommentBean>?) {
                if (resultBean!!.list!!.size > 0) {
                    mCommentList.addAll(resultBean.list!!)
                    mAdapter!!.notifyDataSetChanged()
                    val noMessage = findViewById<ConstraintLayout>(R.id.no_message)
                    noMessage.visibility = View.GONE
                    val rec = findViewById<SCRecyclerView>(R.id.recyclerview)
                    rec.visibility = View.VISIBLE
                } else if (mCommentList.isEmpty()) {
                    findViewById<SCRecyclerView>(R.id.recyclerview).loadingMoreEnabled = false
                    findViewById<SCRecyclerView>(R.id.recyclerview).pullRefreshEnabled = false
                    val noMessage = findViewById<ConstraintLayout>(R.id.no_message)
                    noMessage.visibility = View.VISIBLE
                    val rec = findViewById<SCRecyclerView>(R.id.recyclerview)
                    rec.visibility = View.GONE
                }
                // The server's page overwrites the local increment, so the next onLoadMore counts
                // from what the server reports.
                page = resultBean.page
                pagejs = resultBean.pageJs
                findViewById<SCRecyclerView>(R.id.recyclerview).loadMoreComplete()
                findViewById<SCRecyclerView>(R.id.recyclerview).refreshComplete()

                // Example: with pageJs 3 and page 3, load-more is turned off. With pageJs 0 or
                // page 2, it stays on.
                if (resultBean.pageJs != 0 && page >= resultBean.pageJs) {
                    findViewById<SCRecyclerView>(R.id.recyclerview).loadingMoreEnabled = false
                } else {
                    findViewById<SCRecyclerView>(R.id.recyclerview).loadingMoreEnabled = true
                }
            }

            override fun fail(msg: String?) {
                ToastUtils.showMessage(mActivity, msg.toString())
                findViewById<SCRecyclerView>(R.id.recyclerview).loadMoreComplete()
                findViewById<SCRecyclerView>(R.id.recyclerview).refreshComplete()
            }

        })
    }

    private val loadingListener: SCRecyclerView.LoadingListener = object : SCRecyclerView.LoadingListener {
        override fun onRefresh() {
            // Refresh requests page 1, not the initial 0, and resets pagejs so the load-more check
            // is open again.
            page = 1
            pagejs = 0
            pull_state = true
            // Cleared before the request so the refreshed page is not appended after the old rows.
            mCommentList.clear()
            mAdapter!!.notifyDataSetChanged()
            initData()
        }

        override fun onLoadMore() {
            // Example: with pagejs 4 and page 2, page becomes 3 and is fetched. With page 4, the
            // user is told there is no more content and load-more is disabled.
            if (pagejs == 0 || page < pagejs) {
                page++
                initData()
            } else {
                ToastUtils.showMessage(mActivity, "没有更多内容了")
                findViewById<SCRecyclerView>(R.id.recyclerview).loadMoreComplete()
                findViewById<SCRecyclerView>(R.id.recyclerview).loadingMoreEnabled = false
            }
        }
    }

    private fun initRecycleView() {
        val manager = LinearLayoutManager(mActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        findViewById<SCRecyclerView>(R.id.recyclerview).setLoadingListener(loadingListener)
        findViewById<SCRecyclerView>(R.id.recyclerview).pullRefreshEnabled = true //设置是否开启下拉加载
        // Load-more starts off; the first successful response decides whether to enable it.
        findViewById<SCRecyclerView>(R.id.recyclerview).loadingMoreEnabled = false //设置是否开启加载更多
        findViewById<SCRecyclerView>(R.id.recyclerview).setItemViewCacheSize(200) //重置ViewCache缓存大小
        findViewById<SCRecyclerView>(R.id.recyclerview).setHasFixedSize(true)
        findViewById<SCRecyclerView>(R.id.recyclerview).isNestedScrollingEnabled = false
        findViewById<SCRecyclerView>(R.id.recyclerview).layoutManager = manager
    }

    /**
     * index must be a valid position in mCommentList. A cid of 0 is treated as having no id, and
     * no request is made.
     */
    internal fun delCommentById(index: Int) {
        val cid = mCommentList[index].cid
        if (cid == 0) {
            return
        }
        val map: MutableMap<String, Any> = LinkedHashMap()
        map["id"] = cid
        RClient.getImpl(mActivity).getCommentDel(map, object : ResponseCallBack<Any> {
            override fun success(resultBean: Any?) {
                ToastUtils.showMessage(mActivity, "删除评论成功!")
                // Removal of the row is left to the adapter, and only after the server confirms
                // the delete.
                mAdapter!!.delOneComment(index)
            }

            override fun fail(msg: String?) {
                ToastUtils.showMessage(mActivity, msg!!)
            }

        })
    }

    override fun click(v: View?, arg: Int) {
        when (v!!.id) {
            com.halihali.app.R.id.top_back -> finish()
        }
    }


}
