/*
 * List entry read by Gson in which name, pic and cion each accept alternative keys, and data nests
 * author, name and pic in GiveBook.
 */
package com.valretro.app.bean

import com.google.gson.annotations.SerializedName

class GiftBean {

    var id : Int = 0
    var text = ""
    @SerializedName(value = "name", alternate = ["nickname", "user_nickname"])
    var name = ""
    var did : Int = 0
    @SerializedName(value = "pic", alternate = ["user_pic"])
    var pic = ""

    @SerializedName(value = "cion", alternate = ["nums"])
    var cion = 0
    var num = 0
    var vip : Int = 0

    /**
     * Stays an empty GiveBook when the JSON has no data key.
     */
    var data: GiveBook = GiveBook()
    var addtime = ""

    @SerializedName("gift_name")
    var giftName: String = ""

    class GiveBook {
        var author = ""
        var pic = ""
        var name = ""
    }
}
