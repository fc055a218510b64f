/*
 * Serializable record whose text, addtime and day fields each accept two alternative JSON keys
 * when parsed.
 */
package com.valretro.app.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ExchangeBean : Serializable {
    var cid : Int = 0
    var vid : Int = 0
    var name = ""
    var pic = ""

    /**
     * Gson fills text from either "text" or "pass" but writes it back only as "text".
     */
    @SerializedName(value = "text", alternate = ["pass"])
    var text = ""

    @SerializedName(value = "addtime", alternate = ["paytime"])
    var addtime = ""
    var type : Int = 0
    var state = ""
    @SerializedName("cion")
    var cion = ""
    var rmb : Int = 0
    @SerializedName(value = "day", alternate = ["nums"])
    var day : Int = 0
}
