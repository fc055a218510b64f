/*
 * Records a reading position as a chapter id, chapter name, page index and chapterNum.
 */
package com.valretro.app.bean

class ComicReadBean(var chapterId: Int, var chapterName: String, var pageIndex: Int, var chapterNum: Int)
