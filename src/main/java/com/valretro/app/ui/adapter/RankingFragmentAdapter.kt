package com.valretro.app.ui.adapter

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.valretro.app.ui.base.BaseFragment

class RankingFragmentAdapter: FragmentPagerAdapter {
    var list: List<BaseFragment>? = null
    constructor(fm: FragmentManager?) : super(fm!!) {}
    constructor(fm: FragmentManager?, list: List<BaseFragment>?) : super(fm!!) {
        this.list = list
    }

    override fun getItem(position: Int): BaseFragment {
        return list!!.get(position)
    }

    override fun getCount(): Int {
        return list!!.size
    }
}
