/*
 * Exercises the HLS download manager, its service and the download screen against the stub media
 * host and a local HTTP server. M3u8DownLoadManager is a process-wide singleton, so @Before clears
 * its tasks and tests that lower the task limit set it back to 3 in finally. Downloads start
 * either from VideoDetailsActivity, whose queued service start runService then runs, or straight
 * on the manager. Completion is seen through the download state in SqlDataUtils, an empty task map
 * or a file integrity check. The last test follows a finished download through the download
 * screen, playback and deletion, then chooses and deletes a running one.
 */
package com.valretro.app

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.download.manager.M3u8DownLoadManager
import com.download.manager.M3u8DownLoadService
import com.download.manager.interfaces.OnSingleFileLoadCallBack
import com.download.manager.utils.JustDownFileLoadUtil
import com.download.manager.utils.M3u8FileUtil
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer.CURRENT_STATE_PLAYING
import com.valretro.app.ui.activity.SimplePlayer
import com.valretro.app.ui.adapter.DownloadAdapter
import com.valretro.app.ui.activity.VideoDetailsActivity
import com.valretro.app.ui.fragment.DownloadActivity
import com.valretro.app.utils.SqlDataUtils
import com.valretro.stubs.mediaHost
import com.valretro.stubs.vods
import kotlinx.android.synthetic.main.activity_simple_play.video_player
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

class DownloadTest : AppTest() {

    /**
     * A getter, so every use fetches the singleton again.
     */
    private val manager get() = M3u8DownLoadManager.getInstance()

    /** The manager is a singleton that outlives each test's app: start every test with no task of another's. */
    @Before
    fun noTasksOfOtherTests() {
        // Queued URLs are dropped as well, as a test below checks.
        manager.clearTaskMap()
    }

    /** A server with a playlist at its root (live.m3u8, one segment of the media server), a 64 KB file and 500 for the rest. */
    private fun rootServer(): String {
        // Port 0 lets the system pick a free port, read back from address for the returned base
        // URL.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val body = when (ex.requestURI.path) {
                "/live.m3u8" -> "#EXTM3U\n#EXTINF:10.0,\n$mediaHost/media/100111/hd/seg0.ts\n#EXT-X-ENDLIST\n".toByteArray()
                "/big.bin" -> ByteArray(64 * 1024) { it.toByte() }
                else -> null
            }
            // A length of -1 tells HttpServer there is no body, so 500 answers are sent empty.
            ex.sendResponseHeaders(if (body == null) 500 else 200, body?.size?.toLong() ?: -1)
            // use closes the body stream, which ends the exchange, even when nothing was written.
            ex.responseBody.use { if (body != null) it.write(body) }
        }
        server.start()
        return "http://127.0.0.1:${server.address.port}"
    }

    /**
     * An episode's playlist URL on the stub media host, also the key the manager and database use.
     */
    private fun url(episodeId: Int) = "$mediaHost/media/$episodeId/index.m3u8"

    private fun click(v: View) = onMain { v.performClick() }

    private fun item(rv: RecyclerView, index: Int): View = onMain { rv.findViewHolderForAdapterPosition(index)!!.itemView }

    /** Runs the service the app started, as Android would. */
    private fun runService(intent: Intent) =
        onMain { Robolectric.buildService(M3u8DownLoadService::class.java, intent).create().startCommand(0, 1) }

    /** Opens a video, picks an episode and taps 下载. */
    private fun downloadFromDetails(videoId: Int, index: Int): VideoDetailsActivity {
        val a = launch(VideoDetailsActivity::class.java, Intent().putExtra("videoId", videoId))
        // Waits until the details of this video have loaded.
        waitFor("video $videoId") { a.mVideoData.vid == videoId }
        click(item(a.findViewById(R.id.rv_episode), index))
        click(a.findViewById(R.id.tv_download))
        return a
    }

    /**
     * State 2 counts as finished; the delete checks below expect 0 once nothing is recorded.
     */
    private fun finished(url: String) = SqlDataUtils.selectDownloadState(url) == 2

    @Test
    fun aTwoLevelPlaylistDownloadsEverySegmentIntoAPlayableRewrittenPlaylist() {
        val a = downloadFromDetails(1002, 0)
        runService(shadowOf(a).nextStartedService)
        // Read right after runService returns, so the service showed it during its start.
        assertEquals("已加入缓存列表", ShadowToast.getTextOfLatestToast())
        val url = url(100211)
        waitFor("the download") { finished(url) }

        val playlist = File(SqlDataUtils.selectVideoPath(url))
        val lines = playlist.readLines()
        // The saved playlist keeps its key line, pointed at a local key.key, and names each
        // segment by file name alone.
        assertTrue(lines.contains("#EXT-X-KEY:METHOD=AES-128,URI=\"key.key\""))
        assertEquals(listOf("seg0.ts", "seg1.ts"), lines.filter { !it.startsWith("#") && it.isNotEmpty() })
        assertEquals(listOf("index.m3u8", "key.key", "seg0.ts", "seg1.ts"), playlist.parentFile!!.list()!!.sorted())
        // Segment 1 is 20 transport-stream packets of 188 bytes, 3760 bytes in all.
        assertEquals(188 * 20L, File(playlist.parent, "seg1.ts").length())
        assertTrue(M3u8FileUtil.checkFileIntegrity(manager.SAVE_DIRS, url))
        val row = SqlDataUtils.getVideoListById(1, 10021).single()
        assertEquals("山海旧事 第1集", row.vodName)
        assertEquals(2, row.fileNumber)
        // The row counts 2 segments and 2 loaded.
        assertEquals(2, row.loadNumber)
    }

    @Test
    fun pausingARunningDownloadStartsTheNextQueuedOne() {
        val first = url(100111)
        val second = url(100121)
        // One task at a time, so the second URL waits in the queue.
        manager.setMaxTaskSize(1)
        try {
            manager.startDownLoadUrl(first)
            assertEquals("已加入缓存列表", manager.startDownLoadUrl(second))
            // Starting a queued URL again gets a different message and does not queue it twice.
            assertEquals("已在缓存列表中", manager.startDownLoadUrl(second))
            assertEquals(listOf(second), manager.loadUrlList.map { it.url })

            // Pausing the running task moves the queued one into the task map at once.
            manager.pauseOrStopTask(first)
            assertEquals(setOf(second), manager.loadTaskMap.keys)
            assertTrue(manager.loadUrlList.isEmpty())
            waitFor("the second download") { M3u8FileUtil.checkFileIntegrity(manager.SAVE_DIRS, second) && manager.loadTaskMap.isEmpty() }
            // The paused download never completed.
            assertFalse(M3u8FileUtil.checkFileIntegrity(manager.SAVE_DIRS, first))
        } finally {
            manager.setMaxTaskSize(3)
        }
    }

    @Test
    fun clearingTheTasksDropsTheQueuedOnesToo() {
        manager.setMaxTaskSize(1)
        try {
            manager.startDownLoadUrl(url(100111))
            manager.startDownLoadUrl(url(100121))
            // Called with one task running and one queued; if the queue survived, pausing next
            // below would start the queued URL and the checks would fail.
            manager.clearTaskMap()
            val next = url(100112)
            manager.startDownLoadUrl(next)
            manager.pauseOrStopTask(next)
            assertTrue(manager.loadTaskMap.isEmpty())
            assertTrue(manager.loadUrlList.isEmpty())
        } finally {
            manager.setMaxTaskSize(3)
        }
    }

    @Test
    fun aPlaylistAtTheServersRootDownloads() {
        val url = "${rootServer()}/live.m3u8"
        // The intent carries only the URL extra, with no activity behind it.
        runService(Intent().putExtra(M3u8DownLoadService.URL_VALE, url))
        assertEquals("已加入缓存列表", ShadowToast.getTextOfLatestToast())
        waitFor("the download") { manager.loadTaskMap.isEmpty() }
        assertTrue(M3u8FileUtil.checkFileIntegrity(manager.SAVE_DIRS, url))
        val playlist = File(M3u8FileUtil.getLocateSavePlayFile(manager.SAVE_DIRS, url))
        // The playlist keeps its name from the root, live.m3u8, beside its one segment.
        assertEquals(listOf("live.m3u8", "seg0.ts"), playlist.parentFile!!.list()!!.sorted())
        assertEquals(listOf("seg0.ts"), playlist.readLines().filter { !it.startsWith("#") && it.isNotEmpty() })
    }

    @Test
    fun aSingleFileDownloadsWholeWithoutACallBackAndAServerErrorIsReported() {
        val host = rootServer()
        val file = File(RuntimeEnvironment.getApplication().filesDir, "big.bin")
        // Called without a callback; the file must still be written whole.
        onMain { JustDownFileLoadUtil.getInstance().downLoadFile(file.path, "$host/big.bin") }
        // 64 × 1024 is 65536 bytes, the size the server sends.
        waitFor("the whole file") { file.length() == 64 * 1024L }

        // The outcome comes through a callback, so it is handed over through a future awaited up
        // to 60 seconds.
        val failure = CompletableFuture<String>()
        onMain {
            JustDownFileLoadUtil.getInstance().downLoadFile(File(file.parent, "none.bin").path, "$host/none.bin", object : OnSingleFileLoadCallBack {
                override fun onLoadProgress(loadedSize: Double, sumSize: Double) {}
                override fun onLoadFail(msg: String) { failure.complete(msg) }
                // A success completes the future with its own text, so the assert fails at once
                // rather than timing out.
                override fun onLoadSuccess(localPath: String) { failure.complete("success") }
            })
        }
        assertEquals("该下载异常", failure.get(60, TimeUnit.SECONDS))
    }

    @Test
    fun aUrlWithoutM3u8IsRefusedAndUndownloadableEpisodesAreNotQueued() {
        // A URL ending in .mp4 rather than an m3u8 playlist is refused before any task is made.
        runService(Intent().putExtra(M3u8DownLoadService.URL_VALE, "$mediaHost/media/100211/video.mp4"))
        assertEquals("链接不合法", ShadowToast.getTextOfLatestToast())
        assertEquals(null, manager.getLoadUrlInfo("$mediaHost/media/100211/video.mp4"))

        // Episode index 2 of video 1002 is refused, so no service start is queued and no state
        // recorded.
        val a = downloadFromDetails(1002, 2)
        assertEquals("该视频暂不支持下载", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(a).nextStartedService)
        assertEquals(0, SqlDataUtils.selectDownloadState(url(100213)))
    }

    @Test
    fun theDownloadScreenListsPlaysAndDeletesAFinishedDownload() {
        // Account 521 is replaced with a fresh one, so no earlier watch record matches, and a
        // fourth episode is added only if absent, for the running download later.
        synchronized(backend) {
            backend.users.removeIf { it["id"].asInt == 521 }
            backend.users.add(JsonParser.parseString("""{"id":521,"token":"tk-b-521","vip":0,"cion":"0"}""").asJsonObject)
            val episodes = backend.vods().first { it["id"].asInt == 1001 }.getAsJsonArray("play")[0].asJsonObject.getAsJsonArray("ji")
            if (episodes.size() < 4) episodes.add(JsonParser.parseString("""{"id":100114,"name":"第4集","pay":0,"cion":0,"down":0,"secs":20000}"""))
        }
        login(521)
        val a = downloadFromDetails(1001, 2)
        runService(shadowOf(a).nextStartedService)
        val url = url(100113)
        waitFor("the download") { finished(url) }
        // A play position of 12 seconds, which the player must seek to as 12000 ms.
        SqlDataUtils.updatePlayTime(url, 12)

        val screen = launch(DownloadActivity::class.java)
        val pager = screen.findViewById<ViewPager>(R.id.vp_pager)
        waitFor("the pages") { pager.childCount > 0 }
        val page = onMain { pager.getChildAt(0) }
        val rv = page.findViewById<RecyclerView>(R.id.rv_record)
        waitFor("the finished download") { texts(rv).contains("星河之约 第3集") }

        click(item(rv, 0))
        val player = follow(screen, SimplePlayer::class.java)
        waitFor("the local playlist to play") { player.video_player.currentState == CURRENT_STATE_PLAYING }
        assertEquals(SqlDataUtils.selectVideoPath(url), player.video_player.mUrl)
        assertEquals(12000L, player.video_player.mSeekOnStart)
        onMain { player.finish() }
        // Closing the player sends the position to the backend; the wait looks for jid 100113 with
        // duration 12 in the account's watch JSON.
        waitFor("the watch record") {
            synchronized(backend) { backend.users.first { it["id"].asInt == 521 }["watch"]?.toString() }
                ?.contains("\"jid\":100113,\"duration\":12") == true
        }

        val path = File(SqlDataUtils.selectVideoPath(url))
        // In edit mode, tapping a row chooses it for deletion.
        click(screen.findViewById<TextView>(R.id.top_right1_text))
        click(item(rv, 0))
        click(page.findViewById(R.id.tv_delete))
        waitFor("the list to empty") { rv.adapter!!.itemCount == 0 }
        // Deleting removes the download's folder as well as its database state.
        assertFalse(path.parentFile!!.exists())
        assertEquals(0, SqlDataUtils.selectDownloadState(url))

        // 下载中: 编辑 makes a running download choosable; the choice outlives a segment's refresh, and 删除 stops and deletes it
        val running = url(100114)
        // Starts episode index 3, 100114, added above, and leaves it running.
        runService(shadowOf(downloadFromDetails(1001, 3)).nextStartedService)
        click(screen.findViewById<TextView>(R.id.top_right1_text))
        onMain { pager.currentItem = 1 }
        val loading = onMain { pager.getChildAt(1) }
        val list = loading.findViewById<RecyclerView>(R.id.rv_record)
        click(screen.findViewById<TextView>(R.id.top_right1_text))
        // The click is retried on each poll until a holder exists to take it.
        waitFor("the running download, chosen") { (list.findViewHolderForAdapterPosition(0) as? DownloadAdapter.ViewHolder)?.itemView?.performClick() != null }
        val rows = list.adapter as DownloadAdapter
        val saved = onMain { rows.list!![0].cache_num }
        // Waits for cache_num to grow, which refreshes the row, so the choice must outlast that
        // refresh before deleting.
        waitFor("a segment") { rows.list!![0].cache_num > saved }
        click(loading.findViewById(R.id.tv_delete))
        // Deleting the running download clears its state and the manager's record of it.
        assertEquals(0, SqlDataUtils.selectDownloadState(running))
        assertEquals(null, manager.getLoadUrlInfo(running))
    }
}
