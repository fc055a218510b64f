/*
 * Holds one comment parsed from JSON, with short server keys renamed to clearer fields; its reply
 * list holds further CommentBean objects, so replies nest as deep as the JSON goes and stay empty
 * by default.
 */
package com.valretro.app.bean

import com.google.gson.annotations.SerializedName

class CommentBean {

    /**
     * Nested holder for the book that a reply result points to; its fields take the JSON keys pic
     * and name.
     */
    class ComBook {
        @SerializedName("pic")
        var bookPic: String = ""

        @SerializedName("name")
        var bookName: String = ""
        var author: String = ""
    }

    @SerializedName(value = "id")
    var cid: Int = 0
    var uid: Int = 0
    @SerializedName(value = "uvip")
    var vipIndex: Int = 0
    @SerializedName(value = "nickname")
    var username: String = ""
    @SerializedName(value = "upic")
    var pic: String = ""
    @SerializedName(value = "addtime")
    var time: String = ""
    @SerializedName(value = "text")
    var replyContent: String = ""

    //评论回复--返回数据
    @SerializedName(value = "book")
    var replyBook: ComBook = ComBook()
    /** 漫画名  */
    var vname: String = ""
    /** 章节id  */
    var vid: Int = 0
    /** 回复条数  */
    var reply_num: String = ""
    /** 赞ID  */
    var is_zan: String = ""
    /** 评论点赞条数  */
    @SerializedName(value = "zan")
    var zanNUm: String = ""
    //回复列表
    var reply: List<CommentBean> = ArrayList()

    var did: Int = 0

}
