/*
 * Renders one home category page, chosen by the typeId argument. initView sets up a horizontally
 * paging banner whose adapter depends on typeId. initData fetches getVodIndex with cid = typeId,
 * fills the banner from the first module, inflates a three-column grid into ll_module for each
 * later module, and starts the feed-ad request. Every click on the page ends in videoClick with a
 * video id.
 */
package com.valretro.app.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.bean.HomeBean
import com.valretro.app.bean.VideoBean
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.activity.VideoDetailsActivity
import com.valretro.app.ui.adapter.AdBannerAdapter
import com.valretro.app.ui.adapter.ImageBannerAdapter
import com.valretro.app.ui.adapter.StarListAdapter
import com.valretro.app.ui.base.BaseFragment
import com.valretro.app.utils.FontUtils
import com.valretro.app.utils.ToastUtils
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.Logger
import com.zj.zjsdk.ad.ZjAdError
import com.zj.zjsdk.ad.ZjNativeExpressAdList
import com.zj.zjsdk.ad.ZjNativeExpressAdListListener

/*
首页分类页（0 = 推荐）：首个模块为轮播图，其余模块为影片宫格
 */
class FragmentHomeItem : BaseFragment() {

    private var typeId = 0
    private var mBannerList: MutableList<VideoBean> = ArrayList()

    companion object {
        // Stores typeId in the arguments bundle, which initView reads with arguments!!, so
        // instances need to be created here.
        fun newInstance(typeId: Int): BaseFragment {
            val fragment = FragmentHomeItem()
            val bundle = Bundle()
            bundle.putInt("typeId", typeId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_home_item
    }

    override fun initView(rootView: View) {
        typeId = arguments!!.getInt("typeId")
        val rvBanner = rootView.findViewById<RecyclerView>(R.id.rv_banner)
        rvBanner.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        // Snaps the horizontal list so each swipe settles on one banner item.
        PagerSnapHelper().attachToRecyclerView(rvBanner)
        // 推荐页为影片 banner，分类页为广告位样式
        rvBanner.adapter = if (typeId == 0) ImageBannerAdapter(mActivity!!, mBannerList, bannerClick)
        else AdBannerAdapter(mActivity!!, mBannerList, bannerClick)
    }

    override fun initData() {
        super.initData()
        val params: MutableMap<String, Any> = mutableMapOf()
        params["cid"] = typeId
        RClient.getImpl(mActivity!!).getVodIndex(params, object : ResponseCallBack<HomeBean> {
            override fun success(resultBean: HomeBean?) {
                // With no modules, the empty-state view shows and neither ads nor modules are
                // built.
                if (resultBean == null || resultBean.list.isEmpty()) {
                    rootView!!.findViewById<TextView>(R.id.no_message).visibility = View.VISIBLE
                    return
                }
                // The ad request starts only once there is content; its views go into ll_ad.
                loadFeedAd()
                // Module 0 becomes the banner and the rest become grids, e.g. four modules give
                // one banner and three grids.
                mBannerList.addAll(resultBean.list[0].vod)
                // The banner adapter was built on mBannerList, so the list is filled in place and
                // the adapter is told to redraw.
                rootView!!.findViewById<RecyclerView>(R.id.rv_banner).adapter!!.notifyDataSetChanged()
                val llModule = rootView!!.findViewById<LinearLayout>(R.id.ll_module)
                for (module in resultBean.list.drop(1)) {
                    val view = layoutInflater.inflate(R.layout.item_home_module, llModule, false)
                    view.findViewById<TextView>(R.id.tv_name).text = module.name
                    FontUtils.setTextBold(view.findViewById(R.id.tv_name))
                    val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerview)
                    recyclerView.layoutManager = GridLayoutManager(mActivity, 3)
                    // Stops the inner grid from nested scrolling, so the page scrolls as a whole.
                    recyclerView.isNestedScrollingEnabled = false
                    // Each grid gets its own copy of its module's videos.
                    recyclerView.adapter = StarListAdapter(mActivity!!, module.vod.toMutableList(), videoClick)
                    llModule.addView(view)
                }
            }

            override fun fail(msg: String?) {
                ToastUtils.showMessage(mActivity!!, msg.toString())
            }
        })
    }

    // 信息流广告（初始化参数 flow 类型为 1 时），显示在影片模块之前
    private fun loadFeedAd() {
        // Returns without an ad when the init config, its ad list or the flow entry is null, or
        // when flow.type is not 1.
        val flow = QUtils.getInitBean()?.adsList?.flow ?: return
        if (flow.type != 1) return
        ZjNativeExpressAdList(mActivity!!, flow.appid, object : ZjNativeExpressAdListListener {
            override fun onZjAdLoaded(adViews: List<View>) {
                val llAd = rootView!!.findViewById<LinearLayout>(R.id.ll_ad)
                adViews.forEach { llAd.addView(it) }
            }

            override fun onZjAdClicked() {}

            override fun onZjAdClosed(adView: View) {
                // A closed ad removes only its own view from ll_ad.
                rootView!!.findViewById<LinearLayout>(R.id.ll_ad).removeView(adView)
            }

            override fun onZjAdError(error: ZjAdError) {
                // Errors are only logged, and the page shows no ad.
                Logger.i("FragmentHomeItem", "信息流广告：${error.errorMsg}")
            }
        }).loadAd(1)
    }

    private val bannerClick = object : OnRecyclerViewClickListener {
        override fun click(position: Int) {
            // Turns a banner position into that video's vid, because videoClick takes an id rather
            // than a position.
            videoClick.click(mBannerList[position].vid)
        }
    }

    // 点击影片（传入视频 id）：打开详情
    private val videoClick = object : OnRecyclerViewClickListener {
        override fun click(position: Int) {
            val intent = Intent(mActivity, VideoDetailsActivity::class.java)
            intent.putExtra("videoId", position)
            startActivity(intent)
        }
    }

    /**
     * No view in this fragment is bound to MyClick, so there is nothing to dispatch.
     */
    override fun click(v: View?, arg: Int) {
    }
}
