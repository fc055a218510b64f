package com.valretro.app.ui.activity

import com.valretro.app.net.RClient
import com.valretro.app.ui.view.GetDialog

class VideoDetailsActivityGoPayVideoClosure internal constructor(internal val activity: VideoDetailsActivity, private val cid: Int) :
    GetDialog.OnClick {
    override fun click(position: Int) {

        //购买
        if (position == 1) {
            //购买视频
            val map: MutableMap<String, Any> = LinkedHashMap()
            map["id"] = cid
            RClient.getImpl(activity.mActivity).getVodBuy(map, GoPayVideoCallback(this)
            )
        }
    }

}
