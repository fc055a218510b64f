/*
 * Shows the home screen: a tab strip in the rg_view RadioGroup kept in step with a ViewPager of
 * FragmentHomeItem pages, plus buttons that open search, watch history, download and StarBank
 * screens. initView wires the views and listeners with an empty page list. getTypeData then
 * fetches the categories, adds a "推荐" tab with id 0 in front, builds one radio button and one page
 * per category, and selects the first. Selecting a tab moves the pager, and swiping the pager
 * checks the matching tab, so both always point at the same index.
 */
package com.valretro.app.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.view.iterator
import androidx.viewpager.widget.ViewPager
import com.valretro.app.R
import com.valretro.app.bean.BaseBean
import com.valretro.app.bean.TypeBean
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.activity.SearchActivity
import com.valretro.app.ui.activity.StarBankActivity
import com.valretro.app.ui.activity.WatchHistoryActivity
import com.valretro.app.ui.adapter.HomeFragmentAdapter
import com.valretro.app.ui.base.BaseFragment
import com.valretro.app.utils.FontUtils
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.ScreenUtils
import com.valretro.app.utils.ToastUtils
import com.valretro.app.utils.ViewUtils

/*
首页
 */
class FragmentHome : BaseFragment() {

    /**
     * Set in initView; getTypeData relies on it being non-null when the category request succeeds.
     */
    private var mAdapter: HomeFragmentAdapter? = null
    /**
     * One page per category tab, in tab order; empty until the category request succeeds.
     */
    private var mListFragment: ArrayList<BaseFragment> = ArrayList();

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initView(rootView: View) {
        println("更新书架视图.....")
        // Gives the search box a rounded gradient background in color_f6f, with 15 passed as the
        // radius argument.
        rootView.findViewById<TextView>(R.id.tv_seek).background =
            QUtils.getGradientDrawable(mActivity!!, 15, R.color.color_f6f)

        // Sizes the spacer at the top to the value from ScreenUtils.getStateHeight, so the content
        // below starts under it.
        rootView.findViewById<View>(R.id.top_view).layoutParams.height =
            ScreenUtils.getStateHeight()

        //搜索
        rootView.findViewById<TextView>(R.id.tv_seek).setOnClickListener(MyClick())
        //观看历史
        rootView.findViewById<ImageView>(R.id.iv_history).setOnClickListener(MyClick())
        //下载
        rootView.findViewById<ImageView>(R.id.iv_download).setOnClickListener(MyClick())
        rootView.findViewById<TextView>(R.id.btn_start).setOnClickListener(MyClick())

        // mListFragment is still empty here; getTypeData appends the pages later and then calls
        // notifyDataSetChanged.
        mAdapter = HomeFragmentAdapter(childFragmentManager, mListFragment)
        rootView.findViewById<ViewPager>(R.id.vp_pager).adapter = mAdapter
        rootView.findViewById<ViewPager>(R.id.vp_pager).setOnPageChangeListener(pagerChange())
        // Only the checked tab is drawn at 20f and bold; all others go back to 15f and regular,
        // and the pager moves to the checked tab's index.
        rootView.findViewById<RadioGroup>(R.id.rg_view).setOnCheckedChangeListener(object :
            RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // Every child of rg_view must be a RadioButton, because the cast below throws on
                // any other view.
                for (item in group!!) {
                    val radioButton = item as RadioButton
                    if (checkedId == radioButton.id) {
                        index_view = group.indexOfChild(radioButton)
                        radioButton.textSize = 20f
                        FontUtils.setTextBold(radioButton)
                    } else {
                        radioButton.textSize = 15f
                        FontUtils.setTextBold(radioButton, 0f)
                    }
                }
                // When this change came from onPageSelected, the pager is already on this index.
                rootView.findViewById<ViewPager>(R.id.vp_pager).setCurrentItem(index_view)
            }
        })
    }
    /**
     * Index of the checked tab, written by the RadioGroup listener just before it pages the
     * ViewPager.
     */
    private var index_view = 0
    override fun initData() {
        super.initData()
        getTypeData()
    }

    private fun getTypeData() {
        val body: Map<String, Any> = mutableMapOf(
            "size" to 99)
        // Asks for up to 99 categories through getVodClassify; the result arrives in success or
        // fail.
        RClient.getImpl(mActivity!!).getVodClassify(body,object :ResponseCallBack<BaseBean<TypeBean>>{
            override fun success(resultBean: BaseBean<TypeBean>?) {
                resultBean?.let {response->
                    if(response.list!!.size == 0) return
                    // The synthetic first category has id 0. For example, 3 returned categories
                    // become 4 tabs, and page 0 is FragmentHomeItem.newInstance(0).
                    val typeBean = TypeBean()
                    typeBean.id = 0
                    typeBean.name = "推荐"
                    response.list!!.add(0,typeBean)
                    // Tabs are built from the same list as the pages, so tab i and page i describe
                    // the same category.
                    ViewUtils.addHomeMenu(getRootView()!!.findViewById<RadioGroup>(R.id.rg_view),response.list!!)
                    response.list!!.forEach {
                        mListFragment.add(FragmentHomeItem.newInstance(it.id))
                    }
                    mAdapter!!.notifyDataSetChanged()

                    // Checking the first tab runs the RadioGroup listener, which styles the tabs
                    // and sets index_view to 0.
                    getRootView()!!.findViewById<RadioGroup>(R.id.rg_view)
                        .check(
                            getRootView()!!.findViewById<RadioGroup>(R.id.rg_view)
                                .getChildAt(0).id
                        )
                    // receiver's rootView is the pager's root view
                    getRootView()!!.findViewById<ViewPager>(R.id.vp_pager).apply {
                        // RadioGroup.check on the id that is already checked does nothing, so this
                        // second check only matters if the first did not take effect.
                        rootView
                            .findViewById<RadioGroup>(R.id.rg_view)
                            .check(
                                rootView
                                    .findViewById<RadioGroup>(R.id.rg_view)
                                    .getChildAt(0).id
                            )
                        // Moves to page 0 directly, whatever the tab listener did.
                        rootView
                            .findViewById<ViewPager>(R.id.vp_pager)
                            .setCurrentItem(0)
                    }


                }
            }

            override fun fail(msg: String?) {
                // A null message is shown as the text "null", because msg.toString() is called on
                // a nullable String.
                ToastUtils.showMessage(mActivity!!, msg.toString())
            }

        })
    }

    override fun dealMessage(msg: Message) {
        when (msg.what) {

        }
    }

    override fun click(v: View?, arg: Int) {
        val intent = Intent()
        // Each id opens its own screen; any other view id does nothing.
        when (v!!.id) {
            (R.id.tv_seek) ->  {
                intent.setClass(mActivity!!, SearchActivity::class.java)
                mActivity!!.startActivity(intent)
            }
            (R.id.iv_history) -> {
                intent.setClass(mActivity!!, WatchHistoryActivity::class.java)
                mActivity!!.startActivity(intent)
            }
            (R.id.iv_download) -> {
                intent.setClass(mActivity!!, DownloadActivity::class.java)
                mActivity!!.startActivity(intent)
            }
            (R.id.btn_start) -> {
                intent.setClass(mActivity!!, StarBankActivity::class.java)
                startActivity(intent)
            }
        }
    }

    fun pagerChange(): ViewPager.OnPageChangeListener {
        return object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            /**
             * Checking the tab at the same position starts the tab listener, which pages to the
             * index that is already shown. Because RadioGroup.check skips an id that is already
             * checked, this round trip ends after one pass.
             */
            override fun onPageSelected(position: Int) {
                getRootView()!!.findViewById<RadioGroup>(R.id.rg_view)
                    .check(
                        getRootView()!!.findViewById<RadioGroup>(R.id.rg_view)
                            .getChildAt(position).id
                    )
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        }
    }

    override
    fun addHandler(): String {
        return "shelf"
    }

    override fun getLayout(): Int {
        return R.layout.fragment_menu_home
    }

}
