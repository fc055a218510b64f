/*
 * Serializable holder for time, code and a cKey value read from the JSON key "ckey".
 */
package com.valretro.app.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class EmailKeyDataBean : Serializable {
    var time: String = ""
    var code: String = ""

    @SerializedName("ckey")
    var cKey: String = ""
}
