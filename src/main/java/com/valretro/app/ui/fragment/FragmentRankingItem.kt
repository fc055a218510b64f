/*
 * Shows a ranked list of videos for one sort key (mType), filtered by a category chosen in a radio
 * group. initView sets up the list, hooks the radio group and requests the categories. A category
 * change or a refresh clears mDataList and calls getListData, which appends the response and
 * switches between the list and the empty view. mDataList is shared with the adapter, so every
 * change to it is followed by a notify call. Item clicks either open the details screen or call
 * subCollect, which flips the favourite flag and redraws only that row.
 */
package com.valretro.app.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.bean.BaseBean
import com.valretro.app.bean.TypeBean
import com.valretro.app.bean.VideoBean
import com.valretro.app.inf.OnRecyclerViewIndexClick
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.activity.VideoDetailsActivity
import com.valretro.app.ui.adapter.RankingModuleAdapter
import com.valretro.app.ui.base.BaseFragment
import com.valretro.app.ui.view.screcyclerview.SCRecyclerView
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.ToastUtils
import com.valretro.app.utils.ViewUtils

/**
 * The sort key is stored both in the field and in the arguments Bundle, so a fragment recreated
 * through the no-argument constructor can get it back in onCreate.
 */
class FragmentRankingItem(mType: String = "") : BaseFragment() {
    var mType: String = ""

    init {
        this.mType = mType
        arguments = Bundle().apply { putString("mType", mType) }
    }

    // 系统重建页面时用无参构造，排序从 arguments 取回
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the key is missing from the arguments, the value already in the field is kept.
        mType = requireArguments().getString("mType", mType)
    }

    var TAG = "FragmentRanking"

    var mAdapter: RankingModuleAdapter? = null

    var mDataList: MutableList<VideoBean> = mutableListOf()
    var page = 0 //当前页
    var pagejs = 0 //总页数
    var total = 0 //总数
    /**
     * Category id sent as "cid" by getListData; it is set by getTypeData and replaced whenever a
     * radio button is checked.
     */
    var cid = 0

    override fun click(v: View?, arg: Int) {

    }

    private fun initRecycleView() {
        //添加为线性布局
        val layoutManager = LinearLayoutManager(mActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        // loadingListener is declared further down but is already initialised here, because
        // initRecycleView runs from initView after the fragment is constructed.
        rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).setLoadingListener(loadingListener)

        rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).setPullRefreshEnabled(true)
        rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).setLoadingMoreEnabled(true)
        rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).setItemViewCacheSize(200)
        rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).setHasFixedSize(true)

        rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).setNestedScrollingEnabled(false)
        rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).setLayoutManager(layoutManager)

        // Change animations are turned off so that notifyItemChanged after a favourite toggle
        // redraws the row in place without a cross-fade.
        rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).itemAnimator!!.changeDuration =
            0

        //设置列表底部边距
        QUtils.setBottomMargin(rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview))

        // The adapter holds the same mDataList instance, so clear or addAll followed by a notify
        // call keeps the list and the rows in sync.
        mAdapter =
            RankingModuleAdapter(
                mActivity!!,
                mDataList,
                itemClick
            )
        rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).adapter = mAdapter
    }

    override fun addHandler(): String {
        return "welfare"
    }

    override fun dealMessage(msg: Message) {
        super.dealMessage(msg)
        when (msg.what) {
            // Message 3001 reloads the list by the same path as a pull-down refresh.
            3001 -> {
                loadingListener.onRefresh()
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.item_menu_ranking
    }

    override fun initData() {
        super.initData()


    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        initRecycleView()

        // Each radio button's tag must hold an integer category id; checking a button clears the
        // rows and fetches that category.
        rootView.findViewById<RadioGroup>(R.id.rg_view).setOnCheckedChangeListener { radioGroup, checkedId ->
            val rb = radioGroup.findViewById<RadioButton>(checkedId)
            cid = rb.tag.toString().toInt()
            mDataList.clear()
            mAdapter!!.notifyDataSetChanged()
            getListData()
        }
        // The video list is not requested here; the first load comes from a radio check or a
        // refresh.
        getTypeData()
    }

    //获取分类数据
    private fun getTypeData() {
        val params: MutableMap<String, Any> = mutableMapOf()
        params["size"] = 50
        RClient.getImpl(mActivity!!).getVodClassify(
            params,
            object : ResponseCallBack<BaseBean<TypeBean>> {

                override fun success(resultBean: BaseBean<TypeBean>?) {
                    // An empty category list shows the no_message view and leaves the radio group
                    // unbuilt.
                    if (resultBean?.list!!.size == 0) {
                        rootView!!.findViewById<TextView>(R.id.no_message).visibility = View.VISIBLE
                        return
                    }

                    // A synthetic "全部" entry with id 0 is inserted at index 0, so it becomes the
                    // first radio button.
                    val typeBean = TypeBean()
                    typeBean.id = 0
                    typeBean.name = "全部"
                    resultBean.list!!.add(0, typeBean)
                    ViewUtils.addRankingMenu(
                        rootView!!.findViewById<RadioGroup>(R.id.rg_view),
                        resultBean.list!!
                    )
                    // cid is taken from the first entry, which is the inserted one.
                    cid = resultBean.list!![0].fid
                }

                override fun fail(msg: String?) {
                    ToastUtils.showMessage(mActivity!!, msg.toString())
                }
            })
    }

    //获取列表数据
    private fun getListData() {
        // The request carries the current cid, the sort key and a page size of 50; it always
        // starts from the current state of these fields.
        val params: MutableMap<String, Any> = mutableMapOf()
        params["cid"] = cid
        params["sort"] = mType
        params["size"] = 50
        RClient.getImpl(mActivity!!).getVodData(
            params,
            object : ResponseCallBack<BaseBean<VideoBean>> {

                override fun success(resultBean: BaseBean<VideoBean>?) {
                    // Results are appended, not swapped in, so callers must clear mDataList first.
                    // An empty result turns off both pull and load-more and shows the empty view
                    // instead of the list.
                    if (resultBean?.list!!.size > 0) {
                        mDataList.addAll(resultBean.list!!)
                        mAdapter!!.notifyDataSetChanged()
                        view!!.findViewById<SCRecyclerView>(R.id.recyclerview).setPullRefreshEnabled(true)

                        view!!.findViewById<TextView>(R.id.no_message).visibility = View.GONE
                        view!!.findViewById<SCRecyclerView>(R.id.recyclerview).visibility = View.VISIBLE
                    } else {
                        view!!.findViewById<SCRecyclerView>(R.id.recyclerview).setLoadingMoreEnabled(false)
                        view!!.findViewById<SCRecyclerView>(R.id.recyclerview).setPullRefreshEnabled(false)

                        view!!.findViewById<TextView>(R.id.no_message).visibility = View.VISIBLE
                        view!!.findViewById<SCRecyclerView>(R.id.recyclerview).visibility = View.GONE
                    }
                    // The response's page and total page count replace the local values set by
                    // onRefresh.
                    page = resultBean.page
                    pagejs = resultBean.pageJs

                    //关闭下拉和上拉刷新
                    view!!.findViewById<SCRecyclerView>(R.id.recyclerview).loadMoreComplete()
                    view!!.findViewById<SCRecyclerView>(R.id.recyclerview).refreshComplete()
                    //控制列表控件上拉加载是否开启

                    if (resultBean.pageJs == 0 || page < resultBean.pageJs) view!!.findViewById<SCRecyclerView>(R.id.recyclerview)
                        .setLoadingMoreEnabled(true) else view!!.findViewById<SCRecyclerView>(R.id.recyclerview)
                        .setLoadingMoreEnabled(false)
                }

                override fun fail(msg: String?) {
                    ToastUtils.showMessage(mActivity!!, msg.toString())
                    // On failure the header and footer spinners are closed, so the list does not
                    // stay in a loading state.
                    rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).loadMoreComplete()
                    rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).refreshComplete()
                }
            })
    }

    private var pull_state = false

    /**
     * 下拉刷新/上拉加载的监听
     */
    private val loadingListener = object : SCRecyclerView.LoadingListener {
        override fun onRefresh() {
            // A refresh resets paging to page 1 with an unknown page count, then clears the rows
            // before fetching, because getListData appends.
            page = 1
            pagejs = 0
            pull_state = true
            mDataList.clear()
            mAdapter!!.notifyDataSetChanged()
            getListData()
        }

        // Load-more fetches nothing; it shows a message, closes the footer and turns load-more
        // off.
        override fun onLoadMore() {
            ToastUtils.showMessage(mActivity!!, "没有更多内容了")
            rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).loadMoreComplete()
            rootView!!.findViewById<SCRecyclerView>(R.id.recyclerview).setLoadingMoreEnabled(false)
        }
    }

    /**
     * 点击事件
     */
    private var itemClick = object : OnRecyclerViewIndexClick{
        override fun click(index: Int, position: Int) {
            val bean = mDataList[position]
            // Index 2 is the favourite action; any other index opens the details screen with the
            // item's vid.
            if (index == 2){
                subCollect(position)
                return
            }
            val intent = Intent(mActivity, VideoDetailsActivity::class.java)
            intent.putExtra("videoId", bean.vid)
            startActivity(intent)
        }
    }

    //收藏事件
    private fun subCollect(position: Int) {
        val params: MutableMap<String, Any> = mutableMapOf()
        params["did"] = mDataList[position].vid
        params["type"] = "vod"
        RClient.getImpl(mActivity!!).getFavAdd(
            params,
            object : ResponseCallBack<VideoBean> {

                // The flag is flipped only after the server call succeeds: 1 becomes 0, and any
                // other value becomes 1. The toast then reports the new state.
                override fun success(resultBean: VideoBean?) {

                    mDataList[position].fav = if (mDataList[position].fav== 1) 0 else 1
                    if (mDataList[position].fav== 1) {
                        ToastUtils.showMessage(mActivity!!, "收藏成功")
                    } else {
                        ToastUtils.showMessage(mActivity!!, "取消收藏")
                    }
                    // Only the changed position is rebound.
                    mAdapter!!.notifyItemChanged(position)
                }

                override fun fail(msg: String?) {
                    ToastUtils.showMessage(mActivity!!, msg.toString())
                }
            })
    }
}
