/*
 * Syncs reading history in both directions when the service is started. onStartCommand reads the
 * local novel ("1") and comic ("2") history into mHistoryDataList on the calling thread, then
 * starts an upload thread that sends each entry through saveRead. It also starts a download thread
 * that requests the first page of novel and comic records from the backend and inserts them
 * locally. The upload and download threads run independently with no ordering between them, and
 * their results are only logged.
 */
package com.valretro.app.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import com.valretro.app.bean.BaseBean
import com.valretro.app.bean.Book
import com.valretro.app.bean.BookBean
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.utils.Logger
import com.valretro.app.utils.SqlDataUtils

class UploadingCacheService : Service() {

    /**
     * Set in onCreate and passed to RClient for every request, so the request methods must only
     * run after onCreate.
     */
    private lateinit var mContext: Context
    private var TAG = "UploadingCacheService"
    /**
     * Snapshot of local history that the upload thread iterates; it is replaced, not merged, on
     * each start command.
     */
    private var mHistoryDataList: MutableList<BookBean> = ArrayList()

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        mContext = this
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            Logger.i(TAG, "启动同步服务")
            // Concatenates both history types into one list so a single upload pass covers novels
            // and comics.
            mHistoryDataList = (SqlDataUtils.selectReadHistory("1") + SqlDataUtils.selectReadHistory("2")).toMutableList()
            Logger.i(TAG, "浏览历史数据：${mHistoryDataList.size}")
            // The upload thread is only started when there is something to send; the download
            // thread starts regardless.
            if (mHistoryDataList.size > 0) {
                mHistoryThread.start()
            }
            downloadDataThread.start()
        } catch (e: Exception) {
            Logger.i(TAG, "同步数据异常${e}")
        }
        return super.onStartCommand(intent, flags, startId)
    }
    /**
     * 将本地阅读历史上传到后端
     */

    val mHistoryThread: Thread get() = object : Thread() {
        // The getter builds a new Thread on every access, so each start command starts a fresh,
        // unstarted thread instead of restarting an old one.
        override fun run() {
            for (book in mHistoryDataList) {
                // Entries whose type is neither 1 nor 2 are skipped and never uploaded.
                if (book.book_read_type == 1) {
                    updateDataService(book, "book")
                } else if (book.book_read_type == 2) {
                    updateDataService(book, "comic")
                }
            }
        }
    }

    /**
     * Also a fresh Thread per access; both fetches are issued one after the other from this
     * thread.
     */
    val downloadDataThread: Thread get() = object : Thread() {
        override fun run() {
            getBookHistoryData()
            getComicHistoryData()
        }
    }

    fun getBookHistoryData() {
        val map = mutableMapOf<String, Any>()
        // Only page 0 with 50 records is requested, so backend history beyond the first 50 entries
        // is not pulled down.
        map["page"] = 0
        map["size"] = 50
        RClient.getImpl(mContext, false)
            .selectStoryRecord(map, object : ResponseCallBack<BaseBean<BookBean>> {
                override fun success(resultBean: BaseBean<BookBean>?) {

                    Logger.i(TAG, "后端小说阅读历史：${resultBean!!.list!!.toString()}")
                    val list = resultBean.list
                    for (i in 0 until list!!.size) {
                        // Tags each record as type 1 before inserting, so it is returned by
                        // selectReadHistory("1") on a later start.
                        list[i].book_read_type = 1
                        val rst = SqlDataUtils.addReadHistory(list[i])
                        Logger.i("getBookHistoryData", "添加结果：$rst")
                    }
                }

                // Download failures are ignored with no retry; the next start command tries again.
                override fun fail(msg: String?) {
                }

            })
    }

    fun getComicHistoryData() {
        val map = mutableMapOf<String, Any>()
        map["page"] = 0
        map["size"] = 50
        RClient.getImpl(mContext, false)
            .cartoonRecord(map, object : ResponseCallBack<BaseBean<BookBean>> {
                override fun success(resultBean: BaseBean<BookBean>?) {
                    Logger.i(TAG, "后端漫画阅读内容：${resultBean!!.list!!.toString()}")
                    val list = resultBean.list
                    for (i in 0 until list!!.size) {
                        // Type 2 marks comic records, matching the "2" query and the "comic"
                        // upload type.
                        list[i].book_read_type = 2
                        val rst = SqlDataUtils.addReadHistory(list[i])
                        Logger.i("getComicHistoryData", "添加结果：$rst")
                    }
                }

                override fun fail(msg: String?) {

                }

            })
    }

    /**
     * Maps a local entry to the saveRead payload: did is the book id, zid the chapter id and page
     * the page index within it.
     */
    private fun updateDataService(book: BookBean, type: String) {
        val saveMap = HashMap<String, Any>()
        saveMap["type"] = type
        saveMap["did"] = book.id
        saveMap["zid"] = book.chapterId
        saveMap["page"] = book.page_index

        RClient.getImpl(mContext, false)
            .saveRead(saveMap, object : ResponseCallBack<Book> {
                override fun success(resultBean: Book?) {
                    Logger.i(TAG, "同步${type}记录成功...")
                }

                // A failed upload is only logged; the entry stays in local history and is sent
                // again on the next start.
                override fun fail(msg: String?) {
                    Logger.i("updateComicService", "保存异常：$msg")
                }

            })
    }

    override fun onDestroy() {
        super.onDestroy()

    }

}
