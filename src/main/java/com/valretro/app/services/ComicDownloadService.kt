/*
 * Downloads a cached comic's page images one chapter per run and restarts the service to move on
 * to the next chapter. onStartCommand picks the first book from selectAllCacheBook(2) for which
 * selectChapterIsCache is true, creates that book's folder and then finds the first chapter with
 * c_state 0 whose zid differs from the last one handled. The image URLs come from the local table;
 * if that is empty, they come from cartoonChapterContent, whose result is also stored. downloadImg
 * then fetches the images one at a time through Glide and saves each bitmap with its scaled size.
 * After the last image, or after a skipped last image, it calls startService again so that the
 * next chapter is chosen. When no book qualifies, the service stops itself.
 */
package com.valretro.app.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.IBinder

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.valretro.app.bean.BookBean
import com.valretro.app.bean.Chapter
import com.valretro.app.bean.ComicBean
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.utils.FileUtils
import com.valretro.app.utils.GlideUtils
import com.valretro.app.utils.Logger
import com.valretro.app.utils.NotificationUtil
import com.valretro.app.utils.ScreenUtils
import com.valretro.app.utils.SqlDataUtils

/**
 * 漫画缓存：在后台下载漫画章节图片
 */
class ComicDownloadService : Service() {
    var mContext: Context? =null
    /**
     * 0 means no pending book was found; otherwise it is sent with chapter requests and written
     * into image rows.
     */
    private var bookID = 0
    /**
     * zid of the chapter in progress; it survives restarts so the chapter just handled is not
     * picked again, and addComicImgCache tags its rows with it.
     */
    private var chapterId = 0
    private var chapterList: MutableList<Chapter> = ArrayList() //章节
    var TAG = "ComicDownloadService"
    /**
     * Counts the images saved in the current chapter; it is reset each run and used only in logs.
     */
    var download_img_num = 0
    private var listBook: List<BookBean> = ArrayList<BookBean>()// 待缓存的漫画

    private var mName = ""

    /**
     * Folder for the chosen book, built from the package name and bookID.
     */
    var fileUrl = ""

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        //获取待缓存的漫画
        listBook = SqlDataUtils.selectAllCacheBook(2)
        mContext = this
        if (listBook.isNotEmpty()) {
            Thread(object : Runnable {
                override fun run() {
                    try {
                        // Reset so that a scan that finds no book leaves 0, and the service then
                        // stops.
                        bookID = 0
                        for (book in listBook) {
                            if (SqlDataUtils.selectChapterIsCache(book.cacheId)) {
                                bookID = book.id

                                //存储地址
                                fileUrl = ("data/data/" + mContext!!.packageName
                                        + "/files/" + "comic/" + bookID)
                                FileUtils.createFile(fileUrl)
                                // Only the first qualifying book is handled in a run.
                                break
                            }
                        }

                        if (bookID == 0) {
                            stopService(Intent(mContext, ComicDownloadService::class.java))
                        } else {
                            Logger.i(TAG, bookID.toString() +"  漫画下载中.... ")
                            download_img_num = 0
                            val cacheBook = SqlDataUtils.selectCacheById(bookID)
                            chapterList = SqlDataUtils.selectChapterCacheList(cacheBook.id)
                            for (i in 0 until chapterList.size) {
                                val chapter = chapterList[i]
                                // Skips the chapter finished in the previous run, because its
                                // state may not have changed yet.
                                if (chapterId != chapter.zid){
                                    if (chapter.c_state ==0){
                                        //创建章节文件夹
                                        fileChapter = fileUrl + "/" + chapter.zid
                                        FileUtils.createFile(fileChapter)
                                        Logger.i(TAG, "章节图片列表" + chapter)
                                        Logger.i(TAG, "当前下载章节："+ chapter.name)

                                        //通知
                                        NotificationUtil.initNotificationManager(
                                            mContext!!,
                                            "<" + cacheBook.name + ">漫画下载",
                                            chapter.name.toString(),
                                            0,
                                            bookID.toString()
                                        )

                                        // Set before getChapterImg so that addComicImgCache
                                        // records the fetched URLs under this chapter.
                                        chapterId = chapter.zid
                                        val comicImg = SqlDataUtils.getComicImg(chapter.zid)
                                        if (comicImg.image != null && comicImg.image!!.size>0){
                                            Logger.i(TAG,"图片列表" + comicImg.image)
                                            downloadImg(comicImg.image!!)
                                        }else{
                                            getChapterImg(chapter.zid)
                                        }

                                        // Only one chapter is started per run; the rest wait for
                                        // the restart that follows that chapter's last image.
                                        break
                                    }

                                }
                            }
                        }
                    } catch (ex: Exception) {
                        //异常处理
                        Logger.i(TAG, "缓存异常，请重新缓存")
                        // On any failure in the scan the service is started again; a failure of
                        // that restart is only logged.
                        try {
                            startService(Intent(mContext, ComicDownloadService::class.java))
                        }catch (e: Exception){
                            Logger.i(TAG, "")
                        }
                    }
                }
            }).start()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * 获取章节详情
     */
    fun getChapterImg(cId: Int) {
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["id"] = bookID
        params["zid"] = cId
        RClient.getImpl(mContext!!, false).cartoonChapterContent(params, object : ResponseCallBack<ComicBean> {
            override fun success(resultBean: ComicBean?) {
                Logger.i("comicReadActivity", resultBean!!.toString())
                // Nothing is stored or downloaded when pay is 3 or the image list is null.
                if (resultBean.pay != 3) {
                    if (resultBean.image != null ) {
                        addComicImgCache(resultBean.image!!)

                        //下载图片
                        downloadImg(resultBean.image!!)
                    }
                }

            }

            override fun fail(msg: String?) {
                Logger.i("comicReadActivity", "解析异常$msg")
            }
        })
    }
    /**
     * 将图片存入数据库
     * @param list
     */
    private fun addComicImgCache(list: List<String>) {
        // One row per URL, with read_page set to its index. Example: three URLs give pages 0, 1
        // and 2, and the chapter state is then set to the string "3".
        for (i in list.indices) {
            val comic = ComicBean() //漫画实体
            comic.mid = bookID
            comic.zid = chapterId
            comic.read_page = i
            comic.comicPic = list[i]
            Logger.i("addComicImgCache", "准备插入漫画图片缓存"+comic)
            SqlDataUtils.addComicImg(comic)
        }
        SqlDataUtils.updateComicChapterState(chapterId, list.size.toString())
    }

    /**
     * Folder of the current chapter, assigned in onStartCommand before any image is saved into it.
     */
    var fileChapter = ""
    /**
     * Loads listUrl[imgIndex] and, once it is ready, continues with the next index from a new
     * thread, so images are fetched strictly one after another. An index out of range lands in the
     * catch and is handled like a failed image.
     */
    fun downloadImg(listUrl: List<String>, imgIndex: Int = 0) {
        try {
            var url = listUrl[imgIndex]

            Glide.with(mContext!!)
                .asBitmap() //强制Glide返回一个Bitmap对象
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE) //跳过磁盘缓存
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        Thread(object: Runnable{
                            override fun run() {
                                //图片存储，获取图片文件名
                                val bitmapW: Int = resource.getWidth() //本地获取图片宽高
                                val bitmapH: Int = resource.getHeight()
                                val screenWidth: Int = ScreenUtils.getDmWidth()
                                // Example: a screen 1080 wide and a 720x1600 bitmap give a scale
                                // of 1.5, so the stored size is 1080x2400.
                                val scale: Double = screenWidth * 1.0 / bitmapW
                                val imgWidth: Int = (bitmapW * scale).toInt()
                                val imgHeight = (bitmapH * scale).toInt()
                                SqlDataUtils.setImgData(url, imgWidth, imgHeight)
                                //设置文件名称
                                val name: String = System.currentTimeMillis().toString() + ".jpg"
                                GlideUtils.saveImage(resource, fileChapter, name)
                                SqlDataUtils.setComicImgState(url, fileChapter + "/" + name, imgWidth, imgHeight)

                                download_img_num++
                                Logger.i(TAG, "当前下载位置："+download_img_num+"  -------   "+(listUrl.size - 1))

                                // After the last image the thread waits 2 s, then restarts the
                                // service so the next chapter is picked.
                                if (imgIndex == (listUrl.size -1)){
                                    //最后一张，重新启动服务继续下载
                                    Thread.sleep(2000)
                                    startService(Intent(mContext, ComicDownloadService::class.java))
                                }else {
                                    // Waits briefly between images before the recursive call.
                                    Thread.sleep(100)
                                    downloadImg(listUrl,imgIndex + 1)
                                }
                            }
                        }).start()

                    }

                    // A failed load skips this image, so one bad URL does not stall the chapter.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        skipImg(listUrl, imgIndex)
                    }
                })
        }catch (e: Exception){
            skipImg(listUrl, imgIndex)
        }
    }

    //加载失败，跳过该图片继续下载
    private fun skipImg(listUrl: List<String>, imgIndex: Int) {
        // Uses >= so that an index at or past the end restarts the service instead of recursing
        // again.
        if (imgIndex >= (listUrl.size -1)){
            startService(Intent(mContext, ComicDownloadService::class.java))
        }else{
            downloadImg(listUrl,imgIndex + 1)
        }
        Logger.i(TAG, "加载资源失败")
    }

    /**
     * Only logs; no worker thread is stopped here.
     */
    override fun onDestroy() {
        Logger.e("service:", "停止服务")
    }
}
