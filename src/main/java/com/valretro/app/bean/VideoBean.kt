/*
 * Models one video as Gson parses it from JSON, for both list entries and the play page. Nested
 * classes hold the uploader, skip points, ads, play lines with their episodes, and the watch
 * record. Every class implements Serializable and every field has a default, so a key missing from
 * the JSON leaves that default in place.
 */
package com.valretro.app.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VideoBean : Serializable {

    /**
     * Gson fills vid from whichever of id, vid or tid the JSON carries, so short videos, videos
     * and albums share one field.
     */
    @SerializedName(value = "id", alternate = ["vid", "tid"])
    var vid: Int = 0   //短视频id 视频id 图集id
    var name: String = "" // 标题 | 名称

    var pic: String = ""//封面
    var picx: String = ""

    //视频信息
    var actor: String = ""
    var director: String = ""
    var score: String = ""
    var tags: List<String> = ArrayList()
    var year: String = ""
    var state: String = ""
    var hits: String = ""


    //以下为播放页
    var down: Int = 0  //0disable 1可以下载
    var addtime: String = ""
    var user: VideoUser = VideoUser() //用户信息
    var fav: Int = 0    //收藏
    var pay: Int = 0    //是否加密
    /**
     * Typed Any? so Gson keeps the raw JSON type: a number arrives as Double and a string as
     * String.
     */
    var duration: Any? = null
    var text: String = ""//简介
    var proved: ProvedBean = ProvedBean() //看点
    var type: String = "" //分类
    var play: List<SourceList> = ArrayList()  //线路
    var ads: VideoAd = VideoAd() //广告
    /**
     * Recommended items reuse VideoBean, so each one carries all the defaults above.
     */
    var lovelist: List<VideoBean> = ArrayList()//猜你喜欢
    var share_text: String = ""
    var share_url: String = ""  //分享地址
    var watch: WatchBean = WatchBean()//观看记录
    var starlist: List<StarListBean.Module> = ArrayList()

    class VideoUser : Serializable {
        var id: Int = 0     //用户id
        var cion: Int = 0   //私币
        var vip: Int = 0    //vip 1 是vip
    }


    class ProvedBean : Serializable {
        var init: Int = 0  //是否开启
        var nums: Int = 0 //看点数量
        var time: Int = 0 //跳多少秒
    }

    class VideoAd : Serializable {
        var player: List<VideoAdItem> = ArrayList()
        var heng: List<VideoAdItem> = ArrayList()
    }

    class VideoAdItem : Serializable {
        var time: Int = 0
        var pic: String = ""
        var url: String = ""
    }

    class SourceList : Serializable {
        var id: Int = 0
        var name: String = ""
        var type: String = ""
        var ji: List<VideoChapterBean> = ArrayList()
    }

    class WatchBean : Serializable {
        var zid: Int = 0
        var jid: Int = 0
        var duration: Long = 0
    }
}
