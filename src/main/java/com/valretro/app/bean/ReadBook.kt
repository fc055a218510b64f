package com.valretro.app.bean

class ReadBook {
    var bookId: Int = 0//书籍id
    var pic: String = ""//书籍封面
    var name: String = ""//书籍名称
    var chapterId: Int = 0//章节id
    var readTime: Long = 0//阅读时长
    var chapterIndex: Int = 0//当前阅读章节位置
    var pageIndex: Int = 0//当前章节落后进度
    var readState: Int = 1//当前请求状态 默认成功1 加载失败0 加载更多2
    var voice_start = false
    var listen_stare_index = 0 //听书起始位置
    var listen_end_index = 0 //听书停止位置
    var voice_idnex = 0 //听书位置
    var voice_under = false //语音合成是否失败
    var listenUpdate = false
    var listenFlipOver = false
    var isMenuShow = false
    var pay: Int = 0
    var fav: Int = 0
    var is_tags = "" // 是否有声听书
    var isBuy: Boolean = false
    /**
     * content and chapter start as null, while source starts as an empty list, so only the first
     * two need null checks.
     */
    var content: MutableList<String>? = null
    var error_site: Int = 0
    var tkey: String = ""
    var chapterSort: Int = 1 // 1 正序 2 倒序
    var chapter: Chapter? = null
    var source: MutableList<SourceBean> = mutableListOf()
}
