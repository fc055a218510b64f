/*
 * Shows four ranking lists in a ViewPager, one FragmentRankingItem per key (rhits, zhits, yhits,
 * score), switched by the rg_view radio buttons. The tab listener maps each button id to a page
 * index, and the page listener checks the tab at the selected position, so tabs and pages stay in
 * step. initView builds the pages, sets the listeners and adapter, and selects the first tab.
 */
package com.valretro.app.ui.fragment

import android.view.View
import android.widget.RadioGroup
import androidx.viewpager.widget.ViewPager
import com.valretro.app.R
import com.valretro.app.ui.adapter.RankingFragmentAdapter
import com.valretro.app.ui.base.BaseFragment

class FragmentRanking : BaseFragment() {
    var TAG: String = "FragmentRanking"
    private var index_view = 0
    /**
     * Page order here fixes the indices 0–3 that the tab listener uses: day, week, month, top
     * score.
     */
    private var mListFragment: ArrayList<BaseFragment> = ArrayList();

    override fun addHandler(): String {
        return "welfare"
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        mListFragment.add(FragmentRankingItem("rhits"))
        mListFragment.add(FragmentRankingItem("zhits"))
        mListFragment.add(FragmentRankingItem("yhits"))
        mListFragment.add(FragmentRankingItem("score"))

        // An id not listed keeps the previous index_view, so the pager stays on the last selected
        // page.
        rootView.findViewById<RadioGroup>(R.id.rg_view).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_day -> {
                    index_view = 0
                }
                R.id.rb_week -> {
                    index_view = 1
                }
                R.id.rb_month -> {
                    index_view = 2
                }
                R.id.rb_top_score -> {
                    index_view = 3
                }
            }
            rootView.findViewById<ViewPager>(R.id.vp_pager).currentItem = index_view
        }

        rootView.findViewById<ViewPager>(R.id.vp_pager).adapter =
            RankingFragmentAdapter(childFragmentManager, mListFragment)
        rootView.findViewById<ViewPager>(R.id.vp_pager).addOnPageChangeListener(pagerChange())
        // This runs after the listener and adapter are set, so checking the first tab also moves
        // the pager to page 0.
        rootView.findViewById<RadioGroup>(R.id.rg_view)
            .check(
                rootView.findViewById<RadioGroup>(R.id.rg_view).getChildAt(0).id
            )

    }


    override fun initData() {
        super.initData()

    }

    private fun pagerChange(): ViewPager.OnPageChangeListener {
        return object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            /**
             * The children of rg_view must be in the same order as the pages, because position is
             * used directly as the child index.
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

    override fun click(v: View?, arg: Int) {

    }

    override fun getLayout(): Int {
        return R.layout.fragment_menu_ranking
    }
}
