/*
 * Toggles whether the owner's video is a favourite. After a login check, it posts the video id
 * with type "vod" to the favourite endpoint. Only a successful reply changes the local fav flag
 * and the collect label; a failure just shows the server message.
 */
package com.valretro.app.ui.activity

import android.view.View
import com.valretro.app.bean.VideoBean
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.utils.ToastUtils

// 收藏 / 取消收藏
internal class CollectClickListener(private val owner: VideoDetailsActivityOnConfigurationChangedClosure) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (!owner.activity.login()) return
        val map: MutableMap<String, Any> = LinkedHashMap()
        map["did"] = owner.activity.mVideoData.vid
        map["type"] = "vod"
        RClient.getImpl(owner.activity.mActivity).getFavAdd(map, object : ResponseCallBack<VideoBean> {
            override fun success(resultBean: VideoBean?) {
                // Any value other than 1 becomes 1, so after a toggle fav is always 0 or 1.
                owner.activity.mVideoData.fav = if (owner.activity.mVideoData.fav == 1) 0 else 1
                owner.activity.setCollectShow()
            }

            override fun fail(msg: String?) {
                ToastUtils.showMessage(owner.activity.mActivity, msg.toString())
            }
        })
    }
}
