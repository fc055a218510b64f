package com.valretro.app.ui.activity

import android.view.View
import com.valretro.app.bean.VideoBean
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.utils.ToastUtils

class GoPayVideoCallback internal constructor(owner: VideoDetailsActivityGoPayVideoClosure) : ResponseCallBack<VideoBean> {
    private val owner: VideoDetailsActivityGoPayVideoClosure


    // 购买视频
    override fun success(resultBean: VideoBean?) {
        ToastUtils.showMessage(owner.activity.mActivity, "购买成功")
        owner.activity.curPlay.mChargeLayout.visibility = View.GONE
        owner.activity.initData()
    }

    override fun fail(msg: String?) {
        ToastUtils.showMessage(owner.activity.mActivity, msg.toString())
    }

    init {
        this.owner = owner
    }
}
