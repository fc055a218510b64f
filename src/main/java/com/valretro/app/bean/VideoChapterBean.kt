package com.valretro.app.bean

import java.io.Serializable

class VideoChapterBean : Serializable {
    var id: Int = 0
    var name: String = ""
    var pay: Int = 0     //播放/标签加密 0不加密 1加密
    var cion: Int = 0
    var playurl: String = ""  //播放地址
    var down: Int = 0   //下载加密 0不加密 1加密  回传 0可下载 1需要解密
    /**
     * Device-side state; stays 0 after parsing unless the payload has this key.
     */
    var download_state: Int = 0 //本地添加属性
    var is_buy: Int = 0 //验证收费视频内购
}
