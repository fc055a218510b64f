/*
 * Describes a user account: token, id and vip come through the primary constructor, while profile,
 * sign-in and watch data are mutable properties set afterwards or by Gson.
 */
package com.valretro.app.bean

import com.google.gson.annotations.SerializedName

class User(var token: String, var id: Int, var vip: Int) {
    var icon: Int = 0

    var tel: String = ""
    var email: String = ""

    @SerializedName(value = "name")
    var name: String = ""
    var nickname: String = ""
    var pass: String = ""
    var cion: String = ""

    var sex: Int = 0

    var ticket: String = ""
    var reading_time: String = ""
    @SerializedName(value = "addtime")
    var addTime: String = ""

    @SerializedName(value = "logtime")
    var logTime: String = ""

    var pic: String = ""

    var viptime: String = ""//有效期
    var vipGrade: Int = 0 //0普通 1vip 2年度vip
    var payurl: String = ""
    var h5key: String = ""
    var shareurl: String = ""
    @SerializedName(value = "watch")
    var watchList: MutableList<VideoBean> = mutableListOf()

    /**
     * Unlike watchList this starts as null, so readers must check it.
     */
    var qdlist: List<SignIn>? =null
    var qdznum: Int = 0
    var qdnum: Int = 0
    var qdday: Int = 0
    var isLogin:Boolean=false
    var fansNum:Int=0
    var year_vip: Int = 0

    class SignIn {
        var day: Int = 0
        var cion: Int = 0
    }

    /**
     * The no-argument constructor gives Gson a constructor to call, starting with an empty token,
     * id 0 and vip 0.
     */
    constructor() : this("",0,0)

}
