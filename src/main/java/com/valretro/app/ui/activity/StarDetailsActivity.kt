/*
 * Shows one star's profile. The StarBean passed under "star" fills the title, name and rounded
 * picture, then a getVodClassify request builds the tabbed pages. Tab names and pages are built in
 * parallel lists, a profile page first and then one video page per returned class, so tab index
 * and page index line up. The radio group and the view pager drive each other through two
 * listeners, so switching either one moves the other.
 */
package com.valretro.app.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.valretro.app.R
import com.valretro.app.bean.BaseBean
import com.valretro.app.bean.StarBean
import com.valretro.app.bean.TypeBean
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.other.GlideRoundedCornersTransform
import com.valretro.app.ui.adapter.RecordFragmentAdapter
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.ui.base.BaseFragment
import com.valretro.app.ui.fragment.FragmentStarMaterial
import com.valretro.app.ui.fragment.FragmentStarVideoType
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.ToastUtils
import com.valretro.app.utils.ViewUtils

/**
 * 明星详情：资料 + 各分类作品
 */
class StarDetailsActivity : BaseActivity() {

    /**
     * Set from the star's id in onCreate.
     */
    var sid = 0
    var mStar: StarBean = StarBean()
    private var mListFragment = ArrayList<BaseFragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_star_details)
        // The caller must put a StarBean under "star", as StarBankActivity does.
        mStar = intent.getSerializableExtra("star") as StarBean
        sid = mStar.id
        findViewById<TextView>(R.id.top_title).text = mStar.name
        findViewById<TextView>(R.id.top_back).setOnClickListener(MyClick())
        findViewById<TextView>(R.id.tv_name).text = mStar.name
        QUtils.loadImage(findViewById<ImageView>(R.id.iv_pic), mStar.pic,
            GlideRoundedCornersTransform(mActivity, 4f, GlideRoundedCornersTransform.CornerType.ALL))

        val rg = findViewById<RadioGroup>(R.id.rg_view)
        val pager = findViewById<ViewPager>(R.id.vp_pager)
        // The checked button's id is used directly as the page index, so the buttons made by
        // addStarButton need ids equal to their positions.
        rg.setOnCheckedChangeListener { _, checkedId -> pager.currentItem = checkedId }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Checking the button at the new position keeps the tabs in step with swipes.
                rg.check(rg.getChildAt(position).id)
            }
        })

        // 资料 + 每个视频分类一页作品
        RClient.getImpl(mActivity).getVodClassify(mutableMapOf("size" to 99), object : ResponseCallBack<BaseBean<TypeBean>> {
            override fun success(resultBean: BaseBean<TypeBean>?) {
                // With two classes A and B, names become [资料, A, B] and the fragments become the
                // profile page, A's page and B's page, giving three tabs for three pages.
                val names = arrayListOf("资料")
                mListFragment.add(FragmentStarMaterial())
                resultBean!!.list!!.forEach {
                    names.add(it.name)
                    // Each class page receives the class id as a string.
                    mListFragment.add(FragmentStarVideoType(it.id.toString()))
                }
                ViewUtils.addStarButton(rg, names)
                pager.adapter = RecordFragmentAdapter(supportFragmentManager, mListFragment)
                // Selects the first tab, the profile page, once the tabs exist.
                rg.check(rg.getChildAt(0).id)
            }

            override fun fail(msg: String?) {
                ToastUtils.showMessage(mActivity, msg.toString())
            }
        })
    }

    override fun click(v: View?, arg: Int) {
        when (v!!.id) {
            R.id.top_back -> finish()
        }
    }

    override fun getStateView(): View? {
        return findViewById(R.id.top_view_state)
    }
}
