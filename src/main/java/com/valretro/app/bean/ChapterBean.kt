/*
 * A lighter chapter record than Chapter, parsed from JSON and Serializable; here cion is an Int
 * rather than a String, and text_num maps to textNum.
 */
package com.valretro.app.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ChapterBean : Serializable {
    var id: Long = 0
    var zid: Int = 0
    var mid: Int = 0
    var bid: Int = 0
    var cion: Int = 0
    var name: String = ""
    var ispay: Int = 0
    var pic: String = ""
    @SerializedName(value = "text_num")
    var textNum: String = ""
    var text: String = ""
    var pay: Int = 0
    var payurl: String = ""
    var spay: Int = 0
    var down: Int = 0
    var fav: Int = 0
    var user: ReadUser? = null

    /**
     * Prints a subset of fields under the label Chapter.
     */
    override fun toString(): String {
        return "Chapter(id=$id, zid=$zid, bid=$bid, name='$name', textNum='$textNum', text='$text')"
    }
}
