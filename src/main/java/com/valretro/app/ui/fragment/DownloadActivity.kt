/*
 * Hosts two download-record pages, one for completed and one for in-progress items, in a ViewPager
 * kept in step with a two-button RadioGroup. Checking a button moves the pager, and swiping checks
 * the matching button, so index_view follows both. The title-bar edit button broadcasts which page
 * is showing and toggles its own label. Any message delivered to this activity's handler reloads
 * both pages.
 */
package com.valretro.app.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.valretro.app.R
import com.valretro.app.ui.adapter.DownloadFragmentAdapter
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.ui.base.BaseFragment
import com.valretro.app.utils.ScreenUtils

import java.util.ArrayList

class DownloadActivity : BaseActivity() {

    /**
     * 0 for the completed page and 1 for the in-progress page; only the radio listener writes it,
     * and the broadcast type comes from it.
     */
    private var index_view = 0
    private var mListFragment = ArrayList<BaseFragment>()

    override fun getStateView(): View {
        return findViewById(R.id.top_view_state)
    }

    private var edit_state: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.download_record_layout)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.top_back).visibility = View.VISIBLE
        findViewById<View>(R.id.top_view_state).layoutParams.height = ScreenUtils.getStateHeight()
        findViewById<TextView>(R.id.top_title).text = "缓存管理"
        findViewById<TextView>(R.id.top_right1_text).text = "编辑"
        findViewById<TextView>(R.id.top_right1_text).visibility = View.VISIBLE
        findViewById<TextView>(R.id.top_right1_text).setOnClickListener(MyClick())
        findViewById<TextView>(R.id.top_back).setOnClickListener(MyClick())

        // Order matters: position 0 must be the completed list and position 1 the in-progress list
        // to match the radio buttons and index_view.
        mListFragment.add(FragmentDownloadRecord.newInstance("complete"))
        mListFragment.add(FragmentDownloadRecord.newInstance("download"))

        findViewById<RadioGroup>(R.id.download_rg_view).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when (checkedId) {
                    R.id.rb_complete -> {
                        index_view = 0
                    }
                    R.id.rb_download -> {
                        index_view = 1
                    }
                }
                findViewById<ViewPager>(R.id.vp_pager).setCurrentItem(index_view)
            }
        })

        // The index must be 0 or 1; any other value makes getChildAt return null and the id lookup
        // throw.
        val index = intent.getIntExtra("index", 0)
        findViewById<ViewPager>(R.id.vp_pager).adapter = DownloadFragmentAdapter(supportFragmentManager, mListFragment)
        findViewById<ViewPager>(R.id.vp_pager).addOnPageChangeListener(pagerChange())
        // The radio listener is already attached, so this check also sets index_view and moves the
        // pager; the setCurrentItem after it repeats that move.
        findViewById<RadioGroup>(R.id.download_rg_view).check(findViewById<RadioGroup>(R.id.download_rg_view).getChildAt(index).id)
        findViewById<ViewPager>(R.id.vp_pager).setCurrentItem(index)
    }

    private fun pagerChange(): ViewPager.OnPageChangeListener {
        return object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Checking the button fires the radio listener, which updates index_view and calls
                // setCurrentItem on the page already shown.
                findViewById<RadioGroup>(R.id.download_rg_view).check(findViewById<RadioGroup>(R.id.download_rg_view).getChildAt(position).id)
            }

        }
    }

    override fun addHandler(): String {
        return "record"
    }

    override fun dealMessage(msg: Message) {
        // The message content is ignored; every message reloads both fragments.
        mListFragment.forEach { it.initData() }
    }

    override fun click(v: View?, arg: Int) {
        when (v!!.id) {
            com.halihali.app.R.id.top_back -> {
                finish()
            }
            com.halihali.app.R.id.top_right1_text -> {
                val intent = Intent("com.mine.download")
                // Type is 1 for the completed page and 2 for the in-progress page; the same intent
                // is sent whether editing is being entered or left.
                intent.putExtra("type", if (index_view == 0) 1 else 2)
                mActivity.sendBroadcast(intent)
                updateEditState()
            }
        }
    }

    fun updateEditState() {
        edit_state = !edit_state
        findViewById<TextView>(R.id.top_right1_text).text = if (edit_state) "取消" else "编辑"
    }
}
