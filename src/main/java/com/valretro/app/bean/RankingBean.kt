/*
 * One ranking row; Gson reads num from cion or nums, and writes it back as cion.
 */
package com.valretro.app.bean

import com.google.gson.annotations.SerializedName

/**
 * 排行榜
 */
class RankingBean {
    var index: Int = 0 //排行
    @SerializedName("vip")
    var vipGrade: Int = 0 //会员等级
    var pic: String = "" //头像
    @SerializedName("nickname")
    var name: String = "" //昵称
    @SerializedName(value = "cion", alternate = ["nums"])
    var num: String = ""//书币
}
