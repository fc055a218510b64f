/*
 * One record row; Gson fills each field from either of two JSON names, such as cion for num.
 */
package com.valretro.app.bean

import com.google.gson.annotations.SerializedName

/**
 * 记录
 */
class RecordBean {
    @SerializedName(value = "num", alternate = ["cion"])
    var num: Int = 0 //金额

    @SerializedName(value = "name", alternate = ["text"])
    var name: String = "" //内容

    @SerializedName(value = "time", alternate = ["addtime"])
    var time: String = "" //时间

    var type: Int = 1 //消费，充值记录判断
}
