/*
 * Generic page wrapper for VIP responses. It holds paging counts and the account's VIP and balance
 * fields beside list, which stays null when the JSON omits it.
 */
package com.valretro.app.bean

import com.google.gson.annotations.SerializedName

class VipBaseBean<T>{
    var page :Int = 0
    var total :Int = 0
    @SerializedName(value = "pagejs")
    var pageJs :Int = 0
    var vip :Int = 0     //是否vip
    var viptime :String = "" //有效时间
    var text :String = ""
    var cion :Int = 0    //余额
    var rmbtocion :Int = 0 //比例
    var list : MutableList<T>? = null
}
