/*
 * Downloads the text of a cached novel's chapters in the background. onStartCommand reads the book
 * id from the intent, loads the cache record and its chapter list, then starts one thread that
 * walks the list in order. Each chapter whose c_state is not 1 gets a progress notification and an
 * asynchronous chapterRead request, and the success handler stores the returned text. The
 * completion notification is posted only when the loop reaches the final chapter and that chapter
 * already has c_state 1.
 */
package com.valretro.app.services

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.valretro.app.bean.Chapter
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.utils.Logger
import com.valretro.app.utils.NotificationUtil
import com.valretro.app.utils.SqlDataUtils
import com.valretro.app.utils.ToastUtils

/**
 * 小说缓存：在后台下载小说章节内容
 */
class CatchService : Service() {
    /**
     * Replaced on every start command and then read by the worker thread started in that same
     * call.
     */
    private var chapterList: MutableList<Chapter> = ArrayList() //章节
    var TAG = "CatchService"

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // With a null intent the method returns before doing any work; a missing "id" extra gives
        // 0, which is still used for the cache lookup.
        val id = intent?.getIntExtra("id", 0) ?: return super.onStartCommand(intent, flags, startId)
        ToastUtils.showMessage(this, "下载中...")
        val cacheBook = SqlDataUtils.selectCacheById(id)

        chapterList = SqlDataUtils.selectChapterCacheList(cacheBook.id)
        Thread(object : Runnable {
            override fun run() {
                // Requests are sent without waiting for replies, so responses can arrive in any
                // order and even after this loop has finished.
                for (i in 0 until chapterList.size) {
                    val chapter = chapterList[i]
                    if (chapter.c_state != 1) {
                        //通知
                        NotificationUtil.initNotificationManager(
                            this@CatchService,
                            "<" + cacheBook.name + ">小说下载",
                            chapter.name.toString(),
                            1,
                            id.toString()
                        )
                        val params = HashMap<String, Any>()
                        params["bid"] = id
                        params["zid"] = chapter.zid
                        //章节内容
                        RClient.getImpl(this@CatchService, false).chapterRead(params, object : ResponseCallBack<Chapter> {
                            override fun success(resultBean: Chapter?) {

                                // The text is written to the chapter cache only when pay is not 3;
                                // otherwise the chapter is left as it was.
                                if (resultBean!!.pay != 3) {
                                    SqlDataUtils.updateChapterCache(chapter.zid, id, resultBean.text)
                                }
                            }

                            override fun fail(msg: String?) {
                                Logger.i(TAG, msg.toString())
                            }
                        })
                    } else {
                        // Example: with 5 chapters, the "download complete" notice appears only if
                        // index 4 has c_state 1.
                        if (i == chapterList.size - 1) {
                            //下载完成
                            NotificationUtil.initNotificationManager(
                                this@CatchService,
                                "<" + cacheBook.name + ">下载",
                                "下载完成",
                                0,
                                id.toString()
                            )
                        }
                    }

                }
            }
        }).start()

        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        Logger.e("service:", "停止服务")
    }
}
