package com.valretro.app.bean

import com.google.gson.annotations.SerializedName

/**
 * JSON keys vip, ticket and rmb map to renamed properties, so renaming them in Kotlin leaves
 * parsing unchanged.
 */
class VipBean {
    var name :String = ""//标题
    @SerializedName(value = "vip")
    var index :Int = 0       // 0天 顺序
    @SerializedName(value = "ticket")
    var giveTicker:Int = 0  //赠送卷
    var day :Int = 0        //天数
    @SerializedName(value = "rmb")
    var money :Int = 0     //原价
    var cion :Int = 0      //售价
    var payurl :String = ""  //地址 如果是h5的地址 自己webuv 如果是apiurl 那么是支付列表
}
