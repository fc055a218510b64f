/*
 * Serializable start-up settings parsed by Gson. They cover share text and links, contact fields,
 * page URLs, ad and stats settings, and a source list.
 */
package com.valretro.app.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class InitBean : Serializable {
    @SerializedName("share_text")
    var shareText: String = ""
    @SerializedName("share_url")
    var shareUrl: String = ""
    @SerializedName("qq")
    var qq: String = ""
    @SerializedName("email")
    var contactEmail: String = ""
    /**
     * Read from the "telegram" key despite the property name.
     */
    @SerializedName("telegram")
    var site: String = ""
    /**
     * Nullable, so a missing "update" key leaves it null.
     */
    @SerializedName("update")
    var updateBean: UpdateBean? = null
    var notice: String = ""
    var writer_url: String = ""
    var agreement_url: String = ""
    var privacy_url: String = ""
    var agent_url: String = ""
    @SerializedName("ads_appid")
    var ads_appid: String = ""
    @SerializedName("stats_appkey")
    var statsAppKey: String = ""
    @SerializedName("ads_time")
    var adsTime: Int = 0
    /**
     * Both ad fields start as empty values, so a missing key leaves them empty rather than null.
     */
    @SerializedName("ads")
    var ads: List<AdvBean> = mutableListOf()
    @SerializedName("ads_list")
    var adsList: AllAdvBean = AllAdvBean()

    var source: List<SourceBean> = mutableListOf()
}
