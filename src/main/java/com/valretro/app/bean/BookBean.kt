/*
 * Gson-mapped, serializable book model holding catalog fields plus chapter position, page position
 * and download counters. Its alternate names accept "book_" and "comic_" keys, and reading
 * position can arrive as chapter_index/read_xid and chapter_page_index/read_page.
 */
package com.valretro.app.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 图书实体类
 */
class BookBean : Serializable {
    /**
     * Unlike Book, a plain "id" key is not accepted here; only "book_id" or "comic_id" fill this
     * field.
     */
    @SerializedName(value = "book_id", alternate = ["comic_id"])
    var id: Int = 0 //图书ID
    @SerializedName(value = "name", alternate = ["book_name","comic_name"])
    var name: String = ""
    var author: String = ""
    var protagonist: String = ""
    var classify: String = ""
    var describe: String = ""
    var book_state: String = ""
    @SerializedName(value = "book_img", alternate = ["pic", "book_pic","comic_pic"])
    var book_img: String = ""
    var book_type: String = ""
    var book_read_type: Int = 0
    @SerializedName(value = "new_chapter",alternate = ["chapter_name"])
    var new_chapter: String = ""
    var newest_time: String = ""
    @SerializedName("chapter_id")
    var chapterId: Int = 0
    @SerializedName(alternate = ["read_xid"],value = "chapter_index")
    var chapter_index: Int = 0
    @SerializedName(value = "chapter_page_index",alternate = ["read_page"])
    var chapter_page_index: Int = 0
    var cacheId: Int = 0
    var cache_num: Int = 0 //下载章节数量
    /**
     * Read from "chapter_page", the same key Book maps to its field of that name; here the field
     * is called page_index.
     */
    @SerializedName("chapter_page")
    var page_index: Int = 0
    @SerializedName("addtime")
    var addTime: String = ""  //添加时间

    /**
     * Leaves out chapterId, cacheId and addTime.
     */
    override fun toString(): String {
        return "BookBean(id=$id, name='$name', author='$author', protagonist='$protagonist', classify='$classify', describe='$describe', book_state='$book_state', book_img='$book_img', book_type='$book_type', book_read_type=$book_read_type, new_chapter='$new_chapter', newest_time='$newest_time', chapter_index=$chapter_index, chapter_page_index=$chapter_page_index, cache_num=$cache_num, page_index=$page_index)"
    }


}
