/*
 * Groups four optional AdvBean ad slots, each null until Gson fills it from its JSON key. The
 * start slot has no annotation, so Gson reads it from the key named after the field.
 */
package com.valretro.app.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AllAdvBean : Serializable {
    /**
     * 开机广告位
     */
    var start: AdvBean? = null
    /**
     * 信息流广告位
     */
    @SerializedName("flow")
    var flow: AdvBean? = null
    /**
     * banner广告位
     */
    @SerializedName("banner")
    var banner: AdvBean? = null
    /**
     * 激励广告位
     */
    @SerializedName("incentive")
    var incentive: AdvBean? = null
}
