/*
 * Plain mutable record of one cached chapter and its text, with no parsing annotations or logic.
 */
package com.valretro.app.bean

class ChapterCacheBean {

    var id: Int = 0
    var bookId: Int = 0
    var b_id: Int = 0
    var chapterId: Int = 0
    var url: String = ""
    var c_index: Int = 0
    var c_name: String = ""
    var c_text: String = ""
    var c_state: Int = 0
}
