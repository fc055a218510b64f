/*
 * Shows one of two cache pages, chosen by the "type" argument. "complete" lists finished videos
 * followed by cached books, and any other value lists unfinished video downloads with start and
 * pause controls. initData loads the rows from SqlDataUtils. A "com.mine.download" broadcast flips
 * edit mode, in which rows are chosen through DownloadAdapter and deleted together. Downloads
 * started by startLoad report through VideoDownLoadCallBack, which writes progress to the database
 * and messages the handler stored under "record".
 */
package com.valretro.app.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.download.manager.M3u8DownLoadManager
import com.download.manager.M3u8DownLoadService
import com.download.manager.interfaces.OnDownLoadTaskCallBack
import com.download.manager.utils.M3u8FileUtil
import com.valretro.app.R
import com.valretro.app.bean.Book
import com.valretro.app.bean.BookBean
import com.valretro.app.bean.VideoLoadBean
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.inf.OnRecyclerViewIndexClick
import com.valretro.app.ui.activity.BookContentActivity
import com.valretro.app.ui.activity.SimplePlayer
import com.valretro.app.ui.adapter.CatchAdapter
import com.valretro.app.ui.adapter.DownloadAdapter
import com.valretro.app.ui.base.BaseFragment
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.SqlDataUtils
import java.io.File

/**
 * 缓存管理：complete 已完成（视频、小说缓存），download 下载中（视频，开始 / 暂停）；编辑模式可删除
 */
class FragmentDownloadRecord : BaseFragment() {

    /**
     * Read from the arguments in initView. initData, itemClick and the receiver all branch on it.
     */
    private var type = "complete"
    /**
     * True while editing; row taps then toggle selection instead of opening the item.
     */
    private var mode = false
    /**
     * Video rows in display order. On the finished page, positions below videos.size are videos,
     * and position videos.size + i shows books[i].
     */
    private var videos: List<VideoLoadBean> = ArrayList()
    private var books: List<BookBean> = ArrayList()
    /**
     * Created on both pages because selection, choose-all and delete all go through it. On the
     * download page it is shown only while editing.
     */
    private var downloadAdapter: DownloadAdapter? = null
    private var catchAdapter: CatchAdapter? = null

    companion object {
        fun newInstance(type: String): FragmentDownloadRecord {
            val fragment = FragmentDownloadRecord()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }

        // 开始下载：进度写回 cache_video，由下载服务加入队列
        fun startLoad(context: Context, url: String) {
            // The callback is keyed by URL, so each download gets its own VideoDownLoadCallBack,
            // set before the service is asked to queue that URL.
            M3u8DownLoadManager.getInstance().setDownLoadTaskCallBack(url, VideoDownLoadCallBack())
            val intent = Intent(context, M3u8DownLoadService::class.java)
            intent.putExtra(M3u8DownLoadService.URL_VALE, url)
            context.startService(intent)
        }
    }

    // DownloadActivity 的编辑按钮：type 1 已完成页，2 下载中页（编辑时换成可选的列表）
    private val editReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Each page reacts only to its own code, 1 for the finished page and 2 for the
            // download page, so one broadcast toggles only one page.
            if (intent.getIntExtra("type", 0) == if (type == "complete") 1 else 2) {
                mode = !mode
                downloadAdapter?.setMode(mode)
                if (type == "download") rootView!!.findViewById<RecyclerView>(R.id.rv_record).adapter = if (mode) downloadAdapter else catchAdapter
                // The edit bar with choose-all and delete is visible exactly while mode is on.
                rootView!!.findViewById<View>(R.id.edit_layout).visibility = if (mode) View.VISIBLE else View.GONE
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_download_record
    }

    override fun initView(rootView: View) {
        type = arguments?.getString("type") ?: "complete"
        val rvRecord = rootView.findViewById<RecyclerView>(R.id.rv_record)
        rvRecord.layoutManager = LinearLayoutManager(mActivity)
        downloadAdapter = DownloadAdapter(mActivity!!, ArrayList(), object : OnRecyclerViewClickListener {
            override fun click(position: Int) {
                itemClick(position)
            }
        }, View.OnLongClickListener {
            // Outside edit mode, a long press clicks the host activity's top_right1_text view. In
            // either mode the long press is consumed.
            if (!mode) mActivity!!.findViewById<TextView>(R.id.top_right1_text).performClick()
            true
        })
        if (type == "complete") {
            rvRecord.adapter = downloadAdapter
        } else {
            catchAdapter = CatchAdapter(mActivity!!, ArrayList(), object : OnRecyclerViewIndexClick {
                override fun click(index: Int, position: Int) {
                    // Index 1 starts the download of that row's URL, and any other index pauses or
                    // stops it. Rows line up with videos because initData builds the CatchAdapter
                    // list from it.
                    if (index == 1) startLoad(mActivity!!, videos[position].vodNetworkUrl)
                    else M3u8DownLoadManager.getInstance().pauseOrStopTask(videos[position].vodNetworkUrl)
                }
            })
            rvRecord.adapter = catchAdapter
        }
        rootView.findViewById<TextView>(R.id.tv_choose_all).setOnClickListener(MyClick())
        rootView.findViewById<TextView>(R.id.tv_delete).setOnClickListener(MyClick())
        mActivity!!.registerReceiver(editReceiver, IntentFilter("com.mine.download"))
    }

    override fun initData() {
        val state = if (type == "complete") 1 else 2
        // State 1 reads finished records and state 2 unfinished ones. The videos of every module
        // are joined in module order.
        videos = SqlDataUtils.getVideoModuleList(state).flatMap { SqlDataUtils.getVideoListById(state, it.zid) }
        val list = videos.map {
            val bean = BookBean()
            // Video rows reuse BookBean so that one adapter can show both videos and books.
            bean.id = it.vid.toInt()
            bean.name = it.vodName
            bean.book_img = it.vodPic
            bean.cache_num = it.loadNumber
            bean.book_state = if (state == 1) "已缓存" else "未完成"
            bean
        }.toMutableList()
        if (type == "complete") {
            books = SqlDataUtils.selectAllCacheBook(1)
            books.forEach { it.cache_num = SqlDataUtils.selectCacheChapterNum(it.cacheId) }
            list.addAll(books)
        } else {
            // Cleared first so that flags from an earlier, possibly longer list don't stay on
            // indexes that now hold other videos.
            catchAdapter?.state?.clear()
            videos.forEachIndexed { i, video ->
                if (M3u8DownLoadManager.getInstance().getLoadUrlInfo(video.vodNetworkUrl) != null) catchAdapter?.state?.put(i, true)
            }
            catchAdapter?.setList(videos.map {
                val book = Book()
                book.name = it.vodName
                book.chapterNumber = maxOf(it.fileNumber, 1)
                book.chapterCatchNumber = it.loadNumber
                book
            })
        }
        // 刷新（下载进度）时保留编辑中已选的行
        val chosen = downloadAdapter?.getDeleteList()?.map { it.id to it.cacheId } ?: emptyList()
        downloadAdapter?.setListData(list)
        list.forEachIndexed { i, bean -> if ((bean.id to bean.cacheId) in chosen) downloadAdapter?.choose(i) }
    }

    private fun itemClick(position: Int) {
        if (mode) {
            downloadAdapter!!.choose(position)
            return
        }
        val intent = Intent()
        // Example: with 3 videos and 2 books, position 4 opens books[1].
        if (position < videos.size) {
            intent.setClass(mActivity!!, SimplePlayer::class.java)
            intent.putExtra("playId", videos[position].vid.toInt())
        } else {
            intent.setClass(mActivity!!, BookContentActivity::class.java)
            intent.putExtra("id", books[position - videos.size].id)
        }
        startActivity(intent)
    }

    // 删除所选：视频删文件和记录，小说删缓存
    private fun delete() {
        for (bean in downloadAdapter!!.getDeleteList()) {
            // Rows with book_read_type 0 are handled as videos; all other rows are handled as
            // cached books.
            if (bean.book_read_type == 0) {
                val video = SqlDataUtils.getVideoLoadById(bean.id)
                // The task is stopped before its files and record are deleted.
                M3u8DownLoadManager.getInstance().pauseOrStopTask(video.vodNetworkUrl)
                M3u8FileUtil.deleteCacheFile(M3u8DownLoadManager.getInstance().SAVE_DIRS, video.vodNetworkUrl)
                if (video.vodUrl != "") M3u8FileUtil.deleteFile(File(video.vodUrl).parentFile!!)
                SqlDataUtils.deleteVidLoad(bean.id)
            } else {
                SqlDataUtils.deleteCacheBook(bean.cacheId)
            }
        }
        // Reloading drops the deleted rows, and initData re-chooses only rows whose pair still
        // exists.
        initData()
    }

    override fun click(v: View?, arg: Int) {
        when (v!!.id) {
            R.id.tv_choose_all -> downloadAdapter?.chooseAll()
            R.id.tv_delete -> delete()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mActivity?.unregisterReceiver(editReceiver)
    }
}

/**
 * 视频下载回调：进度、本地路径写回 cache_video，并通知缓存管理页（"record"）刷新
 */
class VideoDownLoadCallBack : OnDownLoadTaskCallBack {
    override fun onStartLoad(url: String, position: String) {}
    override fun onDownLoadError(url: String, position: String, error: Boolean) = refresh()
    override fun onLoadProgress(url: String, position: String, progress: Double, sumDuration: Double) {}
    override fun onLoadTsProgress(url: String, position: String, curTs: Int, tsDuration: Double) {}
    /**
     * The total ts count for the URL is stored as its file number, which initData uses as the
     * row's total on the download page.
     */
    override fun onLoadTsDuration(url: String, position: String, sumTs: Int) = SqlDataUtils.updateFileNUmber(url, sumTs)
    override fun onCanPlayProgress(url: String, position: String, progress: Double) {}
    override fun onDownLoadFinish(url: String, position: String, error: Boolean) = refresh()
    override fun onDuration(url: String, position: String, duration: Double) {}
    /**
     * The saved playlist path becomes the record's local path whatever the success flag says.
     * delete later removes that file's folder.
     */
    override fun onM3u8SaveFile(url: String, position: String, saveFile: String, success: Boolean) = SqlDataUtils.updateLoadPath(url, saveFile)
    override fun onPauseDownLoad(url: String, position: String) = refresh()

    /**
     * Each saved ts segment increases the record's loaded count and asks for a redraw, so progress
     * advances one segment at a time.
     */
    override fun onTSSaveFile(url: String, position: String, saveFile: String) {
        SqlDataUtils.updateLoadNumber(url)
        refresh()
    }

    private fun refresh() {
        // If no handler is stored under "record", the message is dropped.
        QUtils.handlers["record"]?.sendEmptyMessage(1)
    }
}
