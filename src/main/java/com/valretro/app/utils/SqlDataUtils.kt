/*
 * Keeps one SQLite database file, reading.db3, in the app's files directory and offers static
 * helpers over it. It covers the reading shelf, reading history, search records, comic image
 * sizes, offline book, chapter and comic-image caches, and video downloads. init must run first:
 * it opens the database, stores it in the shared companion field db and creates any missing
 * tables, and the other methods dereference db with !!, so calling them earlier throws. Book
 * caching spans several calls: addCacheBook creates a cache_book row, addCacheList adds chapter
 * rows with c_state 0, and updateChapterCache or setComicImgState later set c_state to 1. Video
 * rows are keyed by httpUrl, and whether a download is finished is worked out from fileNumber
 * against loadNumber, not stored.
 */
package com.valretro.app.utils

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.valretro.app.bean.Book
import com.valretro.app.bean.BookBean
import com.valretro.app.bean.Chapter
import com.valretro.app.bean.ChapterCacheBean
import com.valretro.app.bean.ComicBean
import com.valretro.app.bean.ComicImgBean
import com.valretro.app.bean.VideoLoadBean
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * Has no instance state; every member sits in the companion object, so callers use
 * SqlDataUtils.method() without creating an instance.
 */
class SqlDataUtils {

    companion object {

        /**
         * Shared database handle; it stays null until init runs, and every method below reads it
         * through !!.
         */
        var db: SQLiteDatabase? =  null
        var TAG = "SqlDataUtils"

        /**
         * Calling init again reopens the file and replaces db; "create table if not exists" leaves
         * existing tables and rows untouched.
         */
        fun init(context:Context){
            // Many readers below fetch columns by position, so the column order of each create
            // statement is part of the contract; adding a column anywhere but the end shifts those
            // indexes.
            db  = SQLiteDatabase.openOrCreateDatabase(context.filesDir.toString() + "/reading.db3", null)
//          db 创建/打开数据库，包括创建表
            db!!.execSQL("create table if not exists comic_read_img(_id integer primary key autoincrement, imgUrl varchar(100), width integer(4), height integer(4))")
            // Column positions: 0 _id, 1 bookId, 2 name, 3 cache_type, 4 img_url, 5 add_time;
            // selectAllCacheBook relies on these.
            db!!.execSQL("create table if not exists cache_book( _id integer primary key autoincrement, bookId varchar(50), name varchar(50), cache_type integer(6), img_url varchar(100), add_time varchar(50))")
            // Column positions: 0 _id, 1 cacheId, 2 bookId, 3 chapterId, 4 c_name, 5 c_text, 6
            // chapter_num, 7 c_state; cacheId is the _id of the owning cache_book row, and c_state
            // is 0 while pending and 1 once done.
            db!!.execSQL("create table if not exists cache_chapter( _id integer primary key autoincrement, cacheId integer(6), bookId integer(6), chapterId integer(6), c_name varchar(50), c_text text, chapter_num integer(6), c_state integer(2))")
            // Image rows are keyed by (bookId, chapterId, img_index); state is 0 when inserted and
            // 1 after setComicImgState stores localUrl and the size.
            db!!.execSQL("create table if not exists cache_comic_img( _id integer primary key autoincrement, bookId integer(6), chapterId integer(6), img_index integer(6), url varchar(100), localUrl varchar(100), state integer(6), width integer(4),  height integer(4))")
            db!!.execSQL("create table if not exists seek_record( _id integer primary key autoincrement, name varchar(50), type varchar(50) )")
            // Column positions used by selectReadHistory: 0 _id, 1 bookId, 2 b_type, 3 b_name, 4
            // b_img, 5 chapterId, 6 c_name, 7 page_index, 8 updateTime, 9 addTime.
            db!!.execSQL("create table if not exists read_history(_id integer primary key autoincrement,  bookId integer(8),  b_type integer(2),  b_name varchar(100), b_img varchar(100), chapterId varchar(8), c_name varchar(100), page_index integer(4),  updateTime date(20),  addTime varchar(100))")
            // updateTime receives epoch milliseconds and addTime a formatted minute string;
            // getShelfList sorts on updateTime.
            db!!.execSQL("create table if not exists read_shelf(_id integer primary key autoincrement,  bookId integer(8),  b_name varchar(100), c_name varchar(100), updateTime date(20),  addTime varchar(100))")
            // Column positions used by getVideoListById and getVideoLoadById: 0 _id, 1 name, 2
            // pic, 3 zid, 4 jid, 5 httpUrl, 6 pathUrl, 7 fileNumber, 8 loadNumber, 9 add_time, 10
            // duration. fileNumber 0 means the total is not known yet.
            db!!.execSQL("create table if not exists cache_video( _id integer primary key autoincrement, name varchar(50), pic varchar(100), zid integer(6), jid integer(6), httpUrl text, pathUrl text, fileNumber integer(6), loadNumber integer(6), add_time varchar(50), duration integer(6))")
        }

        /**
         * 清理缓存
         */
        fun deleteAllCache(){
            // Empties only search records and the book, chapter and comic-image caches;
            // read_history, read_shelf, comic_read_img and cache_video keep their rows. The
            // deletes run without a transaction, so an exception part way leaves the earlier
            // tables already empty and is only logged.
            try {
//                清空本地数据库搜索记录
                db!!.delete("seek_record", null, null)
//                清空本地数据库缓存表
                db!!.delete("cache_book", null, null)
//                清空本地数据库章节缓存表
                db!!.delete("cache_chapter", null, null)
//                清空本地数据库漫画图片表
                db!!.delete("cache_comic_img", null, null)
            }catch (e:Exception){
                Logger.i(TAG,"清理数据库缓存异常")
            }
        }

        /**
         * 新增书架
         */
        fun addShelf(book:Book){
            // addTime is a minute-resolution formatted string, while updateTime below is stored as
            // epoch milliseconds so that shelf ordering sorts numerically.
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
            val date = (simpleDateFormat.format(Date().time))
//            是否存在数据 存在则更新阅读记录
            if (isReadShelf(book.id)){
//                更新书架数据
                db!!.execSQL("update read_shelf set " +
                        " c_name = ?, " +
                        "updateTime = '${Date().time}' " +
                        "where bookId = '${book.id}'", arrayOf("${book.zName}"))
                // execSQL returns nothing, so this log prints the Unit value instead of a row
                // count.
                Logger.i(TAG, "修改结果${Unit}")
            }else{
                // Insert path for a book not yet on the shelf: c_name starts empty, and b_name and
                // addTime are written only here, so later updates keep the first name and add
                // time.
                val values = ContentValues()
                values.put("bookId", book.id) //书籍ID
                values.put("b_name", book.name) //书名字
                values.put("c_name", "") //缓存的章节文本
                values.put("addTime",date) //加入时间
                values.put("updateTime",Date().time) //更新时间
                db!!.insert("read_shelf", null, values)
            }
        }

        /**
         * Same update as in addShelf, but a book that is not on the shelf is left alone; this
         * method never inserts.
         */
        fun updateShelf(book:Book){
//            是否存在数据 存在则更新阅读记录
            if (isReadShelf(book.id)){
//                更新书架数据
                db!!.execSQL("update read_shelf set " +
                        " c_name = ?, " +
                        "updateTime = '${Date().time}' " +
                        "where bookId = '${book.id}'", arrayOf("${book.zName}"))
                Logger.i(TAG, "修改结果${Unit}")
            }
        }
        /**
         * Returns true when the chapter name stored for the book equals chapterName. With bookId 0
         * or no shelf row, nothing is read and the comparison uses whatever BookBean starts
         * new_chapter with.
         */
        fun getBookShelf(bookId:Int,chapterName:String):Boolean{
            var dataCursor : Cursor? = null
            var bean = BookBean()
            if (bookId != 0){
                dataCursor = db!!.rawQuery("select c_name from read_shelf where bookId = '${bookId}' ", null)
            }
                    if (dataCursor != null && dataCursor.count > 0 && dataCursor.moveToFirst()) {
//                数据的最新缓存章节
                        val shelfChapter = dataCursor.getString(0)

//                数据库 - 对比当前章节是否相对
                bean.new_chapter = shelfChapter
            }
            return bean.new_chapter == chapterName
        }

        /**
         * 删除书架
         */
        fun delReadShelf(bookId:Int){
            // Removes every shelf row with this bookId, so duplicates go too; an unknown id
            // deletes nothing.
            db!!.delete("read_shelf", "bookId = ?", arrayOf("$bookId"))
        }
        /**
         * 是否已加入书架
         */
        private fun  isReadShelf(bookId:Int): Boolean {
            // count(_id) always yields exactly one row, so num ends up as the number of shelf rows
            // for the book; any value above 0 counts as present.
            val shelfCursor = db!!.rawQuery("select count(_id) from read_shelf where bookId = '${bookId}' ", null)
            var num = 0
            if (shelfCursor.count > 0 && shelfCursor.moveToFirst()) {
                num = shelfCursor.getInt(0)
            }
            shelfCursor.close()
            return  num > 0
        }

        /**
         * 查询阅读历史记录
         */
        fun selectReadHistory(type: String):List<BookBean>{
            // An empty type skips the query and returns an empty list. Rows come newest first by
            // updateTime, which addReadHistory refreshes on every save.
            var dataCursor : Cursor? = null
            if (type != ""){
//                查询类型数据
                dataCursor = db!!.rawQuery("select * from read_history where b_type = ? order by updateTime desc", arrayOf(type))
            }
            val bookList = ArrayList<BookBean>()
            if (dataCursor != null) {
                println("查询结果数量 ${dataCursor.count}")
                while (dataCursor.moveToNext()) {
                    val book = BookBean()
                    // Indexes follow the read_history create statement: 1 bookId, 2 b_type, 3
                    // b_name, 4 b_img, 5 chapterId, 6 c_name, 7 page_index; 8 updateTime is only
                    // logged.
                    book.id = dataCursor.getInt(1) //书籍ID
                    book.book_read_type = dataCursor.getInt(2) //书籍类型
                    book.name = dataCursor.getString(3) //书名字
                    book.book_img = dataCursor.getString(4) //历史记录书图片
                    book.chapterId = dataCursor.getInt(5) //历史记录章节ID
                    book.new_chapter = dataCursor.getString(6) //历史记录章节
                    book.page_index = dataCursor.getInt(7) //历史记录章节下标
                    // addReadHistory rewrites addTime on each update, so this holds the last read
                    // time as a formatted string, not the first visit.
                    book.addTime = dataCursor.getString(9) //历史记录更新时间
                    Logger.i("dataUtils","添加时间 ${dataCursor.getLong(8)}")
                    bookList.add(book)
                }
                dataCursor.close()
            }
            return bookList
        }

        /**
         *添加阅读历史记录
         */
        fun addReadHistory(book:BookBean){
           // A history entry is identified by bookId together with book_read_type, so the same id
           // under two types gives two rows. An existing row gets a new chapter name, chapterId,
           // page_index, addTime and updateTime; b_name and b_img keep their first values.
           val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
            val date = (simpleDateFormat.format(Date().time))
//            是否存在数据 存在则更新阅读记录
            if (isReadHistory(book.id, book.book_read_type)){
//                更新阅读数据
                db!!.execSQL("update read_history set " +
                     " c_name = ?, " +
                        "chapterId = '${book.chapterId}', " +
                        " page_index = '${book.page_index}'," +
                        " addTime = ?, " +
                        "updateTime = '${Date().time}' " +
                        "where bookId = '${book.id}' and b_type = '${book.book_read_type}'", arrayOf("${book.new_chapter}", date))
                Logger.i(TAG, "修改结果${Unit}")
            }else{
                val values = ContentValues()
                values.put("bookId", book.id) //书籍ID
                values.put("b_type", book.book_read_type) //书籍类型
                values.put("b_name", book.name) //书名字
                values.put("b_img", book.book_img) //历史记录书图片
                values.put("chapterId", book.chapterId) //历史记录章节ID
                values.put("c_name", book.new_chapter) //历史记录章节
                values.put("page_index", book.page_index) //历史记录阅读页面
                values.put("addTime",date) //加入时间
                values.put("updateTime",Date().time) //更新时间
                db!!.insert("read_history", null, values)
            }
        }

        /**
         * 是否存在阅读历史记录
         */
        private fun  isReadHistory(bookId:Int, type:Int): Boolean {
            // As in isReadShelf, the count query returns one row, and a value above 0 means at
            // least one row matches both bookId and type.
            val historyCursor = db!!.rawQuery("select count(_id) from read_history where bookId = '${bookId}' and b_type = '${type}' ", null)
            var num = 0
            if (historyCursor.count > 0 && historyCursor.moveToFirst()) {
                num = historyCursor.getInt(0)
            }
            historyCursor.close()
            return  num > 0
        }
        /**
         * 添加搜索历史记录
         */
        fun addSeekRecord(name:String,type:String){
//            删除原有的条目
            db!!.delete("seek_record", "name = ? and type = ?", arrayOf("$name","$type"))
//            添加到第一个条目
            val values = ContentValues()
            // The delete above runs first so each (name, type) pair exists once; the new insert
            // gets the highest _id, which makes selectRecordByType, ordered by _id descending,
            // list a repeated search first.
            values.put("name", name)
            values.put("type", type)
            db!!.insert("seek_record", null, values)
        }

        /**
         * 根据类型查询搜索历史记录
         */
        fun selectRecordByType(type: String):ArrayList<String>{
            // An empty type is only logged and gives an empty list. Only the name column is
            // returned, newest first.
            var dataCursor : Cursor? = null
            if (type != ""){
                dataCursor = db!!.rawQuery("select name,_id from seek_record where type = ? order by _id desc", arrayOf(type))
            }else{
                Logger.i(TAG,"查询类型为空")
            }

            val seekRecord = ArrayList<String>()
            if (dataCursor != null) {
                while (dataCursor.moveToNext()) {
                    seekRecord.add(dataCursor.getString(0))
                }
            }
            dataCursor?.close()
            return seekRecord
        }

        /**
         * 根据类型删除搜索历史记录
         */
        fun deleteRecordByType(type: String){
//            删除数据库的搜索记录
            db!!.delete("seek_record", "type = ?", arrayOf("$type"))
        }

        /**
         * 根据img 查询图片大小
         */
        fun  getImg(url : String = ""): ComicImgBean? {
            // With no url the query reads every row; with a url it reads the rows for that url.
            // Either way moveToLast returns width and height from the last row found, and null is
            // returned when there are no rows.
            var dataCursor : Cursor?
            if (url == ""){
                dataCursor = db!!.rawQuery("select * from comic_read_img", null)
            }else{
                dataCursor = db!!.rawQuery("select * from comic_read_img where imgUrl = ?", arrayOf(url))
            }
            if (dataCursor != null && dataCursor.moveToLast()){
                return ComicImgBean(dataCursor.getInt(2),dataCursor.getInt(3))
            }
            return null
        }

        /**
         * Appends a row on every call without checking for an existing url; getImg's moveToLast is
         * what makes the latest size count. Insert errors are caught and only printed.
         */
        fun setImgData(url : String, w:Int, h :Int){
            try {
                // 设置Values键值对
                val values = ContentValues()
                values.put("imgUrl", url)
                values.put("width",w)
                values.put("height",h)
                db!!.insert("comic_read_img", null, values)
            }catch (e:Exception){
                println("保存图片大小失败")
            }
        }

        /**
         * 查询缓存
         */
        fun selectAllCacheBook(type: Int) : List<BookBean>{
//            查询全部缓存数据
            val dataCursor = db!!.rawQuery("select * from cache_book where cache_type = '${type}' order by add_time desc", null)
            // Filtered by cache_type and sorted by add_time descending. add_time is the
            // fixed-width "yyyy-MM-dd  HH:mm" string from addCacheBook, so text order matches time
            // order.
            val bookList = ArrayList<BookBean>()
            if (dataCursor != null) {
                while (dataCursor.moveToNext()) {
                    Logger.i("cache_book","_id: ${dataCursor.getInt(0)}   书id：${dataCursor.getInt(1)}  书名字： ${dataCursor.getString(2)}  类型： ${dataCursor.getInt(3)}  封面地址： ${dataCursor.getString(4)}")
                    val book = BookBean()
                    // cacheId takes the cache row's _id, which chapter rows refer to as cacheId;
                    // id takes the book's own id.
                    book.cacheId = dataCursor.getInt(0) //缓存ID
                    book.id = dataCursor.getInt(1) //书籍ID
                    book.book_read_type = dataCursor.getInt(3) //书籍类型
                    book.name = dataCursor.getString(2) //书名字
                    book.book_img = dataCursor.getString(4) //书籍封面
                    bookList.add(book)
                }
            }
            dataCursor.close()
            return bookList
        }

        /**
         * 查询缓存完成章节数量
         */
        fun selectCacheChapterNum(id: Int):Int{
//            查询全部缓存数据
            val dataCursor = db!!.rawQuery("select count(_id) from cache_chapter where cacheId = '${id}' and c_state = 1" , null)
            // Counts the finished chapters (c_state 1) of one cache entry; id is the cache_book
            // _id, not the book id.
            var count = 0
            if (dataCursor != null) {
                dataCursor.moveToFirst()
                count = dataCursor.getInt(0)
            }
            dataCursor.close()
            return count
        }

        /**
         * 删除缓存
         */
        fun deleteCacheBook(id: Int) : Boolean{
//            删除全部缓存数据
            try {
//            缓存记录的书籍ID（图片缓存按书籍ID存）
                val bookCursor = db!!.rawQuery("select bookId from cache_book where _id = ?", arrayOf("$id"))
                // The book id is read before the cache row is deleted because comic images are
                // stored by bookId, not cacheId. If no cache row exists, bookId falls back to 0
                // and the image delete matches rows with bookId 0.
                val bookId = if (bookCursor.moveToFirst()) bookCursor.getInt(0) else 0
                bookCursor.close()
                val bookNum = db!!.delete("cache_book", "_id = ?", arrayOf("$id"))
//            删除章节缓存
                val chapterNum = db!!.delete("cache_chapter", "cacheId = ?", arrayOf("$id"))
//            删除图片缓存
                val imgNum = db!!.delete("cache_comic_img", "bookId = ?", arrayOf("$bookId"))
                Logger.i("sqlDataUtils","清理缓存结果：${bookNum}   ----  ${chapterNum}")
                // Reports success only when the cache row and at least one chapter row were
                // removed; a cache with no chapters is still deleted but returns false, and image
                // deletions do not affect the result.
                if (bookNum > 0 && chapterNum > 0){
                    return  true
                }
            }catch (e:Exception){
                Logger.i("sqlDataUtils","删除缓存异常")
            }
            return false
        }
        /**
         * Looks up the cache entry by book id and, unlike selectAllCacheBook, puts the cache _id
         * into book.id. With several rows the first one returned is used; with none, the BookBean
         * defaults come back.
         */
        fun selectCacheById(id: Int) : BookBean{
//            根据书籍ID查询缓存
            val dataCursor = db!!.rawQuery("select _id,name from cache_book where bookId = '${id}'", null)
            val book = BookBean()
            if (dataCursor != null && dataCursor.count > 0) {
                dataCursor.moveToFirst()
                book.id = dataCursor.getInt(0) //缓存ID
                book.name = dataCursor.getString(1) //书名字
            }
            dataCursor.close()
            return book
        }

        /**
         * 查询缓存章节列表
         */
        fun selectChapterCacheList(id: Int): MutableList<Chapter>{

//            查询全部缓存数据
            val dataCursor = db!!.rawQuery("select * from cache_chapter where cacheId = '${id}' ", null)
            // No order by is given, so chapters come back in whatever order SQLite returns them.
            Logger.i("selectChapterCacheList", "${dataCursor.count}")
            val chapterList = ArrayList<Chapter>()
                while (dataCursor.moveToNext()) {
                    val chapter = Chapter()
                    // Column 3 is chapterId; it fills both id and zid, and column 7 gives the
                    // pending or done state.
                    chapter.id = dataCursor.getLong(3) //章节ID
                    chapter.zid = dataCursor.getInt(3) //章节ID
                    chapter.name = dataCursor.getString(4) //章节名
                    chapter.c_state = dataCursor.getInt(7) //缓存状态
                    chapterList.add(chapter)
                }
            dataCursor.close()
            return chapterList
        }

        /**
         * 查询漫画图片缓存数据
         */
        fun getComicImg(cid: Int): ComicBean{
//            查询本地图片路径
            val data = ComicBean()
            // image starts as an empty list, so a chapter with no cached rows returns a bean with
            // an empty image list. Every row of the chapter is read, whatever its state, and rows
            // from any book that share this chapterId are included.
            data.image =  ArrayList()
            val dataCursor = db!!.rawQuery("select localUrl from cache_comic_img where chapterId = '${cid}'", null)
                if (dataCursor != null && dataCursor.count > 0) {
                    while (dataCursor.moveToNext()) {
    //                     根据查询结果返回地址
                            data.image!!.add(dataCursor.getString(0))
                    }
                }
            dataCursor.close()
            Logger.i("getComicImg","漫画缓存返回$data")
            return data
        }

        /**
         * 添加漫画图片缓存数据
         */
        fun addComicImg(comic:ComicBean){
//            参数验证
            if (comic.mid == 0 || comic.zid == 0){
                // Rows need both a book id and a chapter id; a 0 in either means nothing is
                // written.
                return
            }
//            判断是否已存在
            if (!isComicImg(comic)){
                // A new image row starts with state 0 and no localUrl; setComicImgState fills
                // those in once the file is saved.
                Logger.i("addComicImg","插入漫画图片")
                val values = ContentValues()
                values.put("bookId", comic.mid) //书籍ID
                values.put("chapterId", comic.zid) //章节ID
                values.put("img_index", comic.read_page) //图片下标
                values.put("url", comic.comicPic) //原网络图片地址
                values.put("state", 0) // 0 下载中、1 完成
                val rowId = db!!.insert("cache_comic_img", null, values)
                Logger.i("addComicImg","漫画缓存插入记录${rowId}")
            }else{
                Logger.i("addComicImg","漫画图片已经存在")
            }
        }
        fun isComicImg(comic: ComicBean) : Boolean{
            // Uniqueness is checked on the trio of book id, chapter id and page index, matching
            // the key addComicImg relies on.
            val dataCursor = db!!.rawQuery("select count(_id) from cache_comic_img where bookId = '${comic.mid}' and chapterId = '${comic.zid}' and img_index = ${comic.read_page}", null)
            dataCursor.moveToFirst()
            return (dataCursor.getInt(0) > 0).also {
                dataCursor.close()
            }
        }

        /**
         * 修改章节图片数量
         */
        fun updateComicChapterState(id: Int, num: String){
            // chapter_num holds the expected number of images for the chapter; setComicImgState
            // compares it with the count of finished images. Every cache_chapter row with this
            // chapterId is updated.
            Logger.i("updateComicChapterState","修改章节数量参数$id -- $num")
            db!!.execSQL("UPDATE cache_chapter SET chapter_num=? WHERE chapterId= '${id}'", arrayOf(num))
            Logger.i("updateComicChapterState","修改结果：${Unit}")
        }

        /**
         * 修改漫画图片下载状态
         */
        fun setComicImgState(url: String, localUrl: String, w: Int, h: Int){
            // Only rows for this url still in state 0 are updated, so a repeated call for an image
            // already marked done changes nothing.
            val values = ContentValues()
            values.put("state", 1)
            values.put("localUrl", localUrl)
            values.put("width", w)
            values.put("height", h)
            val updateNum = db!!.update("cache_comic_img", values, "url = ? and state = 0", arrayOf(url))
            Logger.i("setComicImgState","修改状态:$updateNum")
            // The chapter is found through the url, and moveToFirst takes the first matching row
            // when the url appears in several chapters.
            val dataCursor = db!!.rawQuery("select chapterId from cache_comic_img where url = ?", arrayOf(url))
            if (dataCursor.moveToFirst()) {
                val chapterId = dataCursor.getInt(0)
                dataCursor.close()
//                章节已下载图片数与章节图片总数相同时标记章节缓存完成
                val stateCursor = db!!.rawQuery("select count(*) from (select _id,chapter_num from cache_chapter where chapterId = '${chapterId}') as cha,(select count(_id) as img_num from cache_comic_img where chapterId = '${chapterId}' and state = 1 ) as c_img where cha.chapter_num = c_img.img_num", null)
                // The inner query pairs each chapter row with the number of finished images and
                // counts the pairs where chapter_num equals that number. Example: chapter_num 12
                // and 12 images in state 1 give a count of 1, so the chapter is marked done; with
                // 11 finished, the count is 0 and nothing changes.
                if (stateCursor.moveToFirst()) {
                    if (stateCursor.getInt(0) > 0) {
                        Logger.i("setComicImgState","章节查询状态${stateCursor.getInt(0)}")
                        Logger.i("setComicImgState","修改章节ID $chapterId")
                        val chapterValues = ContentValues()
                        chapterValues.put("c_state", 1)
                        // The c_state = 0 filter makes this a one-way switch; a chapter already at
                        // 1 is left as it is.
                        val chapterUpdate = db!!.update("cache_chapter", chapterValues, "chapterId = '${chapterId}' and c_state = 0", null)
                        Logger.i("setComicImgState","修改章节结果 $chapterUpdate")
                    }
                    stateCursor.close()
                }
            }
        }

        /**
         * 添加缓存记录
         */
        fun addCacheBook(book:BookBean) :Int{
//            是否已经存在缓存
            if (!isCacheBook(book)){
                // Returns the new row id as an Int, or 0 when the book is already cached or the
                // insert throws; SQLiteDatabase.insert itself returns -1 on failure, and that
                // value passes through here.
                try {
                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd  HH:mm")
                    val date = (simpleDateFormat.format(Date().time))
                    val values = ContentValues()
                    values.put("bookId", book.id) //书籍ID
                    values.put("name", book.name) //书名字
                    values.put("cache_type", book.book_read_type) //缓存类型
                    values.put("img_url", book.book_img) //书籍封面
                    values.put("add_time",date) //加入时间
                    val id = db!!.insert("cache_book", null, values)
                    Logger.i("addCacheBook","缓存插入ID ${id}")
                    return id.toInt()
                }catch (e:Exception){
                    println("新增缓存失败")
                }
            }
            return 0
        }
        /**
         * 添加缓存到缓存列表
         */
        fun addCacheList(book:ChapterCacheBean) :Long{
//            是否已经存在缓存
            if (!selectChapterCache(book.chapterId,book.bookId)){
                // Existence is checked on chapterId and bookId, not cacheId, so a chapter already
                // cached under another cache entry of the same book is skipped and 0 is returned.
                // New rows start with empty text, c_state 0 and chapter_num 0.
                val values = ContentValues()
                values.put("cacheId", book.b_id) //缓存ID
                values.put("chapterId", book.chapterId) //章节ID
                values.put("bookId", book.bookId) //书籍ID
                values.put("c_name", book.c_name) //章节名
                values.put("c_text", "") //缓存的章节文本
                values.put("c_state", 0)
                values.put("chapter_num", 0)
                val id = db!!.insert("cache_chapter", null, values)
                Logger.i("addCacheList","插入结果${id}")
                return id
            }
            return 0
        }
        /**
         * 是否存在章节缓存
         */
        fun selectChapterCache(cid:Int,bookId : Int) : Boolean{
            // Any exception during the lookup is swallowed and reported as not cached.
            try {
                val dataCursor = db!!.rawQuery("select count(_id) from cache_chapter  where chapterId = '${cid}' and bookId = '${bookId}'", null)
                if (dataCursor != null && dataCursor.count > 0) {
                    dataCursor.moveToFirst()
                    return (dataCursor.getInt(0) > 0).also {
                        dataCursor.close()
                    }
                }
            }catch (e:Exception){
            }
            return false
        }

        /**
         * 已下载章节的正文，未下载为 null
         */
        fun selectChapterText(cid:Int,bookId : Int) : String?{
            // Only rows with c_state 1 match, so a chapter that was added but not finished returns
            // null just like an unknown chapter.
            val dataCursor = db!!.rawQuery("select c_text from cache_chapter where chapterId = '${cid}' and bookId = '${bookId}' and c_state = 1", null)
            val text = if (dataCursor.moveToFirst()) dataCursor.getString(0) else null
            dataCursor.close()
            return text
        }

        /**
         * 是否存在漫画缓存
         */
        fun selectComicCache(cid:Int) : Boolean{
            // Matches on chapterId alone and reads the first row returned; true means that row's
            // c_state is above 0. A missing row or an exception gives false.
            try {
                val dataCursor = db!!.rawQuery("select c_state from cache_chapter where chapterId = '${cid}'", null)
                if (dataCursor != null && dataCursor.count > 0) {
                    dataCursor.moveToFirst()
                    return (dataCursor.getInt(0) > 0).also {
                        dataCursor.close()
                    }
                }
            }catch (e:Exception){
                Logger.i(TAG,"")
            }
            return false
        }

        /**
         * 是否存在缓存
         */
        fun isCacheBook(book:BookBean) : Boolean{
            // Matches on bookId only, so a book already cached under one cache_type counts as
            // cached for every type.
            val dataCursor = db!!.rawQuery("select count(_id) from cache_book where bookId = '${book.id}' ", null)
            dataCursor.moveToFirst()
            return (dataCursor.getInt(0) > 0).also {
                dataCursor.close()
            }
        }
        /**
         * 修改缓存状态
         */
        fun updateChapterCache(id:Int,bookId : Int, text:String) : Boolean{
            // Stores the text and sets c_state to 1 in one statement, for every row with this
            // chapter and book id.
            db!!.execSQL("UPDATE cache_chapter SET " +
                    "c_text=? , " +
                    "c_state = 1 " +
                    "WHERE chapterId='${id}' and bookId = '${bookId}'", arrayOf(text))
            Logger.i("updateChapterCache","修改结果：${Unit}")
            // The read-back serves only the log line; the method returns false in every case.
            val dataCursor = db!!.rawQuery("select c_text,c_state from cache_chapter where chapterId='${id}' ", null)
            if (dataCursor != null) {
                dataCursor.moveToFirst()
                Logger.i("updateChapterCache","  内容：${dataCursor.getString(0)}  状态： ${dataCursor.getInt(1)}")
                dataCursor.close()
            }
            return false
        }

        /**
         * 查询缓存
         */
        fun selectChapterIsCache(cacheId:Int): Boolean{
            // Returns true while any chapter of this cache entry is still pending (c_state 0); a
            // cache with no chapter rows returns false.
            val dataCursor = db!!.rawQuery("select count(_id) from cache_chapter where cacheId = '${cacheId}' and c_state = 0 ", null)
            dataCursor.moveToFirst()
            return (dataCursor.getInt(0) > 0).also {
                dataCursor.close()
            }
        }

        /**
         * 根据类型查询视频数量
         */
        fun selectChapterNumById(type:Int,zid:Int) : Int{
            // Type 1 counts finished videos of the module; any other type counts unfinished ones.
            // Example: fileNumber 5 with loadNumber 5 is finished, 5 with 3 is unfinished, and 0
            // with 0 is unfinished because the total is still unknown.
            var dataCursor : Cursor? = null
//            查询已缓存
            if (type == 1 ){
                dataCursor = db!!.rawQuery("select count(_id) from cache_video where zid = '${zid}' and fileNumber <= loadNumber and fileNumber > 0  ", null)
            }
//            未缓存
            else{
                dataCursor = db!!.rawQuery("select count(_id) from cache_video where zid = '${zid}' and (fileNumber > loadNumber or fileNumber = 0)  ", null)
            }
            dataCursor.moveToFirst()
            return (dataCursor.getInt(0)).also {
                dataCursor.close()
            }
        }

        /**
         * 添加下载视频
         */
        fun addLoadVideo(video: VideoLoadBean):Long {
            // A video is added once per httpUrl; a repeat returns 0, otherwise the insert result.
            // fileNumber and loadNumber start at 0, which every reader treats as unfinished, and
            // add_time is epoch milliseconds here rather than a formatted string.
            if (!this.isVideoExist(video.vodNetworkUrl)){
                val values = ContentValues()
                values.put("name", video.vodName)
                values.put("pic", video.vodPic)
                values.put("httpUrl", video.vodNetworkUrl)
                values.put("pathUrl", video.vodUrl)
                values.put("zid", video.zid)
                values.put("jid", video.jid)
                values.put("duration", 0)
                values.put("fileNumber", 0)
                values.put("loadNumber", 0)
                values.put("add_time",Date().time)
                return db!!.insert("cache_video", null, values)
            }
            return  0
        }

        /**
         * 获取视频模块数据
         * @param mType 1  我的缓存  2 正在缓存
         */
        fun getVideoModuleList(mType:Int): List<VideoLoadBean>{
            // mType 2 selects unfinished rows and mType 1 finished ones; any other value runs no
            // query and returns an empty list.
            val videoList = ArrayList<VideoLoadBean>()
            var dataCursor : Cursor? = null
            if (mType == 2){
                // group by zid returns one row per module, and the non-grouped columns (_id, name,
                // pic, counts) come from one row of that group, so fileNumber and loadNumber
                // describe a single video, not the module total.
                dataCursor = db!!.rawQuery("select _id,name,pic,zid,fileNumber,loadNumber from cache_video where  fileNumber > loadNumber or fileNumber = 0 group by zid", null)
            }else if (mType == 1){
                dataCursor = db!!.rawQuery("select _id,name,pic,zid,fileNumber,loadNumber from cache_video where fileNumber <= loadNumber and fileNumber > 0 group by zid", null)
            }
            if (dataCursor != null) {
                while (dataCursor.moveToNext()) {
                    val video = VideoLoadBean()
                    video.vid = dataCursor.getLong(0)
                    video.vodName = dataCursor.getString(1) //视频名字
                    video.vodPic = dataCursor.getString(2) //视频图片
                    video.zid = dataCursor.getInt(3) //ID
                    video.fileNumber = dataCursor.getInt(4) //总数
                    video.loadNumber = dataCursor.getInt(5) //已下载
                    videoList.add(video)
                }
                dataCursor.close()
            }
            return videoList
        }
        /**
         * 根据ID查询视频Chapter
         */
        fun getVideoListById(mType:Int,zid:Int) :List<VideoLoadBean>{
            // Same finished and unfinished split as selectChapterNumById, limited to one module;
            // an mType other than 1 or 2 gives an empty list.
            val videoList = ArrayList<VideoLoadBean>()
            var dataCursor : Cursor? = null
//            查询已缓存
            if (mType == 1){
                dataCursor = db!!.rawQuery("select * from cache_video where zid = '${zid}' and fileNumber <= loadNumber and fileNumber > 0", null)
            }
//            未缓存
            else if(mType ==2) {
                dataCursor = db!!.rawQuery("select * from cache_video where zid = '${zid}' and (fileNumber > loadNumber or fileNumber = 0)", null)
            }
            if (dataCursor != null) {
                while (dataCursor.moveToNext()) {
                    val video = VideoLoadBean()
                    // Positions follow the cache_video create statement; index 9, add_time, is
                    // skipped and duration is read from 10.
                    video.vid = dataCursor.getLong(0)
                    video.vodName = dataCursor.getString(1) //视频名字
                    video.vodPic = dataCursor.getString(2) //视频图片
                    video.zid = dataCursor.getInt(3) //所属模块ID
                    video.jid = dataCursor.getInt(4)
                    video.vodNetworkUrl = dataCursor.getString(5)
                    video.vodUrl = dataCursor.getString(6)
                    video.fileNumber = dataCursor.getInt(7)
                    video.loadNumber = dataCursor.getInt(8)
                    video.duration = dataCursor.getInt(10)
                    videoList.add(video)
                }
                dataCursor.close()
            }
            return videoList
        }

        fun getVideoLoadById(id:Int):VideoLoadBean{
            // When no row has this _id, the returned bean keeps its default values instead of
            // null.
            val video = VideoLoadBean()
            val dataCursor = db!!.rawQuery("select * from cache_video where _id = '${id}'", null)
            if (dataCursor.moveToFirst()) {
                video.vid = dataCursor.getLong(0)
                video.vodName = dataCursor.getString(1) //视频名字
                video.vodPic = dataCursor.getString(2) //视频图片
                video.zid = dataCursor.getInt(3) //所属模块ID
                video.jid = dataCursor.getInt(4)
                video.vodNetworkUrl = dataCursor.getString(5)
                video.vodUrl = dataCursor.getString(6)
                video.fileNumber = dataCursor.getInt(7)
                video.loadNumber = dataCursor.getInt(8)
                video.duration = dataCursor.getInt(10)
            }
            return video
        }

        /**
         * 判断本地资源是否存在
         */
        private fun isVideoExist(httpUrl:String): Boolean {
            // Any row with the same network url counts as existing; addLoadVideo uses this to keep
            // httpUrl unique.
            val dataCursor = db!!.rawQuery("select count(_id) from cache_video where httpUrl = ? ", arrayOf(httpUrl))
            var exists = false
            if (dataCursor.moveToFirst()) {
                if (dataCursor.getInt(0) > 0){
                    exists = true
                }
                dataCursor.close()
            }
            return exists
        }

        /**
         * 更新视频总数
         */
        fun updateFileNUmber(url: String,number:Int){
            // The total is written only while fileNumber is still 0, so the first reported total
            // stays and later calls leave it. If the url has no row, nothing happens.
            val dataCursor = db!!.rawQuery("select fileNumber from cache_video where httpUrl = ?", arrayOf(url))
            if (dataCursor.moveToFirst()) {
                val fileNumber = dataCursor.getInt(0)
                dataCursor.close()
                if (fileNumber == 0){
                    val values = ContentValues()
                    values .put("fileNumber", number)
                    db!!.update("cache_video", values, "httpUrl = ?", arrayOf(url))
                }
            }
        }

        /**
         * 更新下载数量
         */
        fun updateLoadNumber(url: String): Int {
            // Reads the current count, adds one and writes it back. Example: loadNumber 3 becomes
            // 4 and 4 is returned. With no row for the url, 1 is returned but the update changes
            // no row.
            val values = ContentValues()
            var number = 0
            var dataCursor = db!!.rawQuery("select loadNumber from cache_video where httpUrl = ?", arrayOf(url))
            if (dataCursor.moveToFirst()) {
                number = dataCursor.getInt(0)
            dataCursor.close()
            }
            number += 1
            values.put("loadNumber",number)
            db!!.update("cache_video", values, "httpUrl = ? ", arrayOf(url))
            return number
        }

        /**
         * 更新下载路径
         */
        fun updateLoadPath(url: String,path:String){
            // Updates every row with this network url; pathUrl is what selectVideoPath returns.
            val values = ContentValues()
            values.put("pathUrl",path)
            db!!.update("cache_video", values, "httpUrl = ? ", arrayOf(url))
        }

        /**
         * Stores the value in the duration column that getVideoListById and getVideoLoadById read
         * back.
         */
        fun updatePlayTime(url: String,time:Int){
            val values = ContentValues()
            values.put("duration",time)
            db!!.update("cache_video", values, "httpUrl = ? ", arrayOf(url))
        }

        /**
         * 查询是本地否缓存
         */
        fun selectVidLoad(url: String):Boolean{
            // True only when the total is known and exactly equal to the loaded count. Example: 0
            // and 0 is false, 4 and 4 is true; unlike the list queries, which use <=, a loaded
            // count above the total also returns false here.
            val dataCursor = db!!.rawQuery("select fileNumber,loadNumber from cache_video where httpUrl = ?", arrayOf(url))
            if (dataCursor.moveToFirst()) {
//              fileNumber - 总数
                val fileNumber = dataCursor.getInt(0)
//              loadNumber - 已经下载
                val loadNumber = dataCursor.getInt(1)
                dataCursor.close()
//                相同下载完成（总数未知时未下载）
                return fileNumber > 0 && fileNumber == loadNumber
            }
            return false
        }

        /**
         * 查询下载状态
         */
        fun selectDownloadState(url: String):Int{
        //            查询是本地否缓存
            val dataCursor = db!!.rawQuery("select fileNumber,loadNumber from cache_video where httpUrl = ?", arrayOf(url))
            // Returns 0 when the url has no row, 1 when it exists but is unfinished (including an
            // unknown total), and 2 when fileNumber equals loadNumber and is above 0.
            if (dataCursor.moveToFirst()) {
                var loaded = false
//              fileNumber - 总数
                val fileNumber = dataCursor.getInt(0)
                if (fileNumber > 0) {
//              loadNumber - 已经下载
                    val loadNumber = dataCursor.getInt(1)
//                相同下载完成
                    loaded = fileNumber == loadNumber
                }
                dataCursor.close()
                return if (loaded) 2 else 1
            }
            return 0
        }

        /**
         * 查询单个模块等待中数据
         */
        fun selectDownloadNum(zid:Int):Int{
            // Counts the module's waiting or running downloads with the same unfinished condition
            // used elsewhere; if no row comes back, 0 is returned.
            val dataCursor = db!!.rawQuery("select count(_id) from cache_video where zid = '${zid}' and (fileNumber = 0 or fileNumber > loadNumber)  ", null)
            if (dataCursor.moveToFirst()) {
                return  (dataCursor.getInt(0)).also {
                    dataCursor.close()
                }
            }
            return 0
        }

        /**
         * 下载页面删除
         */
        fun deleteVidLoad(id:Int){
            // Only the database row is removed; this code does not touch any file stored at
            // pathUrl.
            db!!.delete("cache_video", "_id = ?", arrayOf("$id"))
        }
        /**
         * 下载页面删除
         */
        fun deleteVidLoadByZid(zid:Int){
            // Removes every video row of the module at once, finished or not.
            db!!.delete("cache_video", "zid = ?", arrayOf("$zid"))
        }

        /**
         * Returns the stored local path for the network url, or an empty string when the url is
         * unknown.
         */
        fun selectVideoPath(url:String):String{
            val dataCursor = db!!.rawQuery("select pathUrl from cache_video where httpUrl = ? ", arrayOf(url))
            if (dataCursor.moveToFirst()) {
                return dataCursor.getString(0).also {
                    dataCursor.close()
                }
            }
            return ""
        }

        /**
         * 书架列表（书城页）
         */
        fun getShelfList(): MutableList<Book> {
            // Shelf books come newest first by updateTime, which addShelf and updateShelf set to
            // the current epoch milliseconds. c_name goes back into zName, the field those methods
            // save from.
            val shelf = ArrayList<Book>()
            val dataCursor = db!!.rawQuery("select bookId,b_name,c_name from read_shelf order by updateTime desc", null)
            while (dataCursor.moveToNext()) {
                val book = Book()
                book.id = dataCursor.getInt(0)
                book.name = dataCursor.getString(1)
                book.zName = dataCursor.getString(2)
                shelf.add(book)
            }
            dataCursor.close()
            return shelf
        }
    }
}
