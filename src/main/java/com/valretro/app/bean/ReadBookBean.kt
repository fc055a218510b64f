/*
 * Serializable reading-record entry whose Gson names accept two JSON shapes: book fields arrive
 * either book_-prefixed or bare, and chapter count as chapter_num or nums.
 */
package com.valretro.app.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 阅读本地记录数据
 */
class ReadBookBean : Serializable {
    /**
     * oid has no annotation, so Gson maps it by its own name.
     */
    var oid: Long = 0

    /**
     * Written as book_id; on reading, either book_id or id fills it.
     */
    @SerializedName(value = "book_id", alternate = ["id"])
    var id: Int = 0

    @SerializedName(value = "chapter_id")
    var chapterId: Int = 0

    @SerializedName(value = "chapter_page")
    var chapter_page: Int = 0

    @SerializedName(value = "addtime")
    var addTime: String = ""

    @SerializedName(value = "book_name", alternate = ["name"])
    var name: String = ""

    @SerializedName(value = "book_pic", alternate = ["pic"])
    var pic: String = ""

    @SerializedName(value = "book_cid", alternate = ["cid"])
    var cid: Int = 0

    @SerializedName(value = "book_author", alternate = ["author"])
    var author: String = ""

    @SerializedName(value = "book_state", alternate = ["state"])
    var state: String = ""

    /**
     * Read from chapter_num or nums; written only as chapter_num.
     */
    @SerializedName(value = "chapter_num", alternate = ["nums"])
    var chapterNumber: Int = 0

    var chapter_name: String = ""

    var book_pay: Int = 0 // 0 免费书籍 1 付费书籍

    /**
     * Labels chapter_name as zName in the output.
     */
    override fun toString(): String {
        return "ReadBookBean(oid=$oid, id=$id, chapterId=$chapterId, chapter_page=$chapter_page, addTime='$addTime', name='$name', pic='$pic', cid=$cid, author='$author', state='$state', chapterNumber=$chapterNumber, zName='$chapter_name', book_pay=$book_pay)"
    }
}
