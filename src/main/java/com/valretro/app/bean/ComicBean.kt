/*
 * Holds comic data parsed from JSON, with a nullable list of image urls, payment fields, a read
 * page and a user.
 */
package com.valretro.app.bean

import com.google.gson.annotations.SerializedName

class ComicBean {

    var xzid: Int = 0
    var zid: Int = 0
    var szid: Int = 0
    var mid: Int = 0
    @SerializedName("name")
    var name: String = ""
    var text: String = ""
    var cion: Int = 0
    var pic_num: Int = 0
    var ispay: Int = 0
    /**
     * Stays null unless the JSON supplies it, so readers must check for null.
     */
    var image: MutableList<String>? = null
    var comicPic: String = ""
    var payurl: String = ""
    var pay: Int = 0
    var spay: Int = 0
    var fav: Int = 0
    var id: Long = 0
    var read_page: Int = 0
    var user: ReadUser? = null
}
