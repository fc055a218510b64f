/*
 * Serializable user record: a Long id, vip and log integers, and cion kept as text.
 */
package com.valretro.app.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ReadUser : Serializable {
    var id: Long = 0

    @SerializedName("vip")
    var vip: Int = 0

    @SerializedName("log")
    var log: Int = 0

    @SerializedName("cion")
    var cion: String = ""
}
