/*
 * Lists the videos of the star held by the hosting StarDetailsActivity in a three-column
 * pull-to-refresh grid, for one category code kept in the fragment arguments. initData sends
 * actor, category and the current page, appends any results to mListData (the list the adapter
 * draws), then takes page and pagejs from the response. The loading listener drives paging:
 * refresh resets to page 1 and clears the list before calling initData, and load-more increments
 * page and calls initData again. Paging stops once page reaches a non-zero pagejs, and tapping an
 * item opens VideoDetailsActivity.
 */
package com.valretro.app.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.valretro.app.R
import com.valretro.app.bean.BaseBean
import com.valretro.app.bean.VideoBean
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.activity.StarDetailsActivity
import com.valretro.app.ui.activity.VideoDetailsActivity
import com.valretro.app.ui.adapter.StarListAdapter
import com.valretro.app.ui.base.BaseFragment
import com.valretro.app.ui.view.screcyclerview.SCRecyclerView
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.ToastUtils

class FragmentStarVideoType(mType: String = "") : BaseFragment() {
    init {
        arguments = Bundle().apply { putString("mType", mType) }
    }

    // 系统重建页面时用无参构造，分类从 arguments 取
    val mType: String get() = requireArguments().getString("mType", "")

    var mAdapter: StarListAdapter? = null
    /**
     * Page sent with the next request; it starts at 0 for the first load, then follows the
     * server's page field.
     */
    var page = 0
    /**
     * Page limit from the last response; 0 means unknown and leaves load-more enabled.
     */
    var pagejs = 0
    private var pull_state = false
    var total = 0
    /**
     * Shared by reference with mAdapter, so changes here appear after a notifyDataSetChanged call.
     */
    var mListData: MutableList<VideoBean> = ArrayList()

    override fun getLayout(): Int {
        return R.layout.module_star_video
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        val manager = GridLayoutManager(mActivity, 3)
        manager.orientation = GridLayoutManager.VERTICAL
        rootView.findViewById<SCRecyclerView>(R.id.recyclerview).setLoadingListener(loadingListener)
        rootView.findViewById<SCRecyclerView>(R.id.recyclerview).setPullRefreshEnabled(true)
        // Load-more stays off until the first response decides whether more pages exist.
        rootView.findViewById<SCRecyclerView>(R.id.recyclerview).setLoadingMoreEnabled(false)
        rootView.findViewById<SCRecyclerView>(R.id.recyclerview).layoutManager = manager
        mAdapter = StarListAdapter(mActivity!!, mListData, itemOnClick)
        rootView.findViewById<SCRecyclerView>(R.id.recyclerview).adapter = mAdapter
        QUtils.setTopMargin(rootView.findViewById<SCRecyclerView>(R.id.recyclerview))
    }

    var itemOnClick: OnRecyclerViewClickListener = object : OnRecyclerViewClickListener {
        override fun click(position: Int) {
            val intent = Intent(mActivity, VideoDetailsActivity::class.java)
            // The int the adapter passes to click is forwarded unchanged as the videoId extra.
            intent.putExtra("videoId", position)
            startActivity(intent)
        }
    }

    override fun initData() {
        super.initData()
        val mStar = (activity as StarDetailsActivity).mStar
        val params: MutableMap<String, Any> = mutableMapOf<String, Any>()
        params.put("actor", mStar.name)
        params.put("cid", mType)
        params.put("page", page)
        RClient.getImpl(mActivity!!)
            .getStarVod(params, object : ResponseCallBack<BaseBean<VideoBean>> {
                override fun success(resultBean: BaseBean<VideoBean>?) {
                    // Non-empty pages are appended; an empty reply hides the grid and shows
                    // no_message only when nothing was loaded before, so an empty later page
                    // leaves the list as it is.
                    if (resultBean!!.list!!.size > 0) {
                        mListData.addAll(resultBean.list!!)
                        mAdapter!!.notifyDataSetChanged()
                        rootView!!.findViewById<TextView>(R.id.no_message).visibility = View.GONE
                        rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).visibility =
                            View.VISIBLE
                    } else if (mListData.isEmpty()) {
                        rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview)
                            .setLoadingMoreEnabled(false)
                        rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview)
                            .setPullRefreshEnabled(false)
                        rootView!!.findViewById<TextView>(R.id.no_message).visibility = View.VISIBLE
                        rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).visibility =
                            View.GONE
                    }
                    // These update even when the reply is empty, so the next load-more check uses
                    // the server's values.
                    page = resultBean.page
                    pagejs = resultBean.pageJs
                    rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).loadMoreComplete()
                    rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).refreshComplete()
                    // Runs after the empty-list branch and decides the final load-more state: page
                    // 3 with pageJs 3 turns it off, while pageJs 0 turns it on.
                    if (resultBean.pageJs != 0 && page >= resultBean.pageJs) {
                        rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview)
                            .setLoadingMoreEnabled(false)
                    } else {
                        rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview)
                            .setLoadingMoreEnabled(true)
                    }
                }

                override fun fail(msg: String?) {
                    ToastUtils.showMessage(mActivity!!, msg.toString())
                    // Ending both indicators lets the user pull or scroll again after a failure.
                    rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).loadMoreComplete()
                    rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).refreshComplete()
                }
            })
    }

    override fun click(v: View?, arg: Int) {
    }

    private val loadingListener: SCRecyclerView.LoadingListener =
        object : SCRecyclerView.LoadingListener {
            override fun onRefresh() {
                page = 1
                pagejs = 0
                pull_state = true
                // Clearing before the request keeps old items from sitting above the refreshed
                // first page.
                mListData.clear()
                mAdapter!!.notifyDataSetChanged()
                initData()
            }

            override fun onLoadMore() {
                // Same check as after a response: with page 3 and pagejs 3, no request is sent and
                // load-more is switched off.
                if (pagejs != 0 && page >= pagejs) {
                    ToastUtils.showMessage(mActivity!!, "没有更多内容了")
                    rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).loadMoreComplete()
                    rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview)
                        .setLoadingMoreEnabled(false)
                } else {
                    // initData reads page when building its params, so it must be incremented
                    // first.
                    page += 1
                    initData()
                }
            }
        }
}
