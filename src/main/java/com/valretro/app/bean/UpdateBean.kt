/*
 * Carries an update check result that Gson maps from JSON, with is_update and version mapped onto
 * Kotlin property names.
 */
package com.valretro.app.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UpdateBean : Serializable {
    var force: Int = 0//是否强制更新 0 不是
    @SerializedName(value = "is_update")
    var isUpdate: Int = 0 //是否需要更新，0不需要
    var date: String = ""
    var text: String = ""
    @SerializedName(value = "version")
    var ver: String = ""
    @SerializedName(value = "downurl")
    var downurl: String = ""
}
