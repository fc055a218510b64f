/*
 * Holds one chapter parsed from JSON as a Serializable object, with its content, payment fields,
 * sources and a local download flag; chapters sort by zid.
 */
package com.valretro.app.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Chapter : Serializable, Comparable<Chapter> {
    var id: Long = 0
    var zid: Int = 0
    var mid: Int = 0
    var bid: Int = 0
    var name: String = ""
    var url: String = ""
    var cion: String = ""
    var ispay: Int = 0
    var pic: String = ""
    @SerializedName(value = "text_num")
    var textNum: String = ""
    var tkey: String = ""
    var text: String = ""
    var zan: String = ""
    var pay: Int = 0
    var payurl: String = ""
    var spay: Int = 0
    var down: Int = 0
    var fav: Int = 0
    var c_state: Int = 0
    var chapter_index: Int = 0
    var user: ReadUser? = null
    var source: List<SourceBean> = ArrayList()
    var isDown = false

    /**
     * Orders by zid alone, so sorting chapters with zid 5, 2 and 9 yields 2, 5, 9; two chapters
     * with the same zid compare as equal.
     */
    override fun compareTo(other: Chapter): Int {
        return this.zid.compareTo(other.zid)
    }

    override fun toString(): String {
        return "Chapter(id=$id, zid=$zid, mid=$mid, bid=$bid, name='$name', cion=$cion, ispay=$ispay, pic='$pic', textNum='$textNum', text='$text', pay=$pay, payurl='$payurl', spay=$spay, down=$down, fav=$fav, c_state=$c_state, chapter_index=$chapter_index, user=$user)"
    }


}
