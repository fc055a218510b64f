package com.valretro.app.ui.fragment

import android.view.View
import com.valretro.app.R
import com.valretro.app.ui.base.BaseFragment

/*
缓存记录（complete 已缓存 / download 缓存中）：内容随其 issue 加入
 */
class FragmentDownloadRecord : BaseFragment() {

    companion object {
        fun newInstance(type: String): BaseFragment {
            return FragmentDownloadRecord()
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_download_record
    }

    override fun click(v: View?, arg: Int) {
    }
}
