/*
 * Checks the account screens for comments and feedback against the test backend: paging, deleting
 * and reporting the user's comments, sending feedback with pictures, and the list demo's handling
 * of a failed and an empty page. Each test makes its own account through user(), which adds the
 * account and any comments under the backend lock and logs in, so no two tests share rows. What
 * the app sent is read back from the backend's seed, through commentIds or directly. loading()
 * reaches SCRecyclerView's private listener by reflection so tests can fire refresh and load-more
 * without gestures.
 */
package com.valretro.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.valretro.app.ui.activity.AaListDemoActivity
import com.valretro.app.ui.activity.FeedbackEditActivity
import com.valretro.app.ui.activity.FeedbackResult
import com.valretro.app.ui.activity.MineCommentActivity
import com.valretro.app.ui.activity.CommentMenuClick
import com.valretro.app.ui.activity.MineCommentItemClick
import com.valretro.app.ui.view.FlowRadioGroup
import com.valretro.app.ui.view.screcyclerview.SCRecyclerView
import com.valretro.stubs.ApiError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Base64
import java.util.concurrent.atomic.AtomicReference

class CommentFeedbackTest : AppTest() {

    /** A logged-in account of the test's own, with [comments] comments (ids id*100+1…) on the backend. */
    private fun user(id: Int, comments: Int = 0) {
        // The account and its comments are added under one lock; ids are id*100+i, so 8001 with 13
        // comments gives 800101 to 800113.
        synchronized(backend) {
            val u = JsonObject()
            u.addProperty("id", id); u.addProperty("tel", "1398000$id"); u.addProperty("pass", "x")
            u.addProperty("token", "tk-$id"); u.addProperty("nickname", "用户$id")
            backend.users.add(u)
            for (i in 1..comments) backend.seed.getAsJsonArray("comments").add(comment(id * 100 + i, id, 0))
        }
        // Logs in only once the account exists on the backend.
        login(id)
    }

    /**
     * pid 0 makes a top-level comment; a reply sets pid to its parent's id, as the delete test
     * does.
     */
    private fun comment(id: Int, uid: Int, pid: Int) = JsonObject().apply {
        addProperty("id", id); addProperty("uid", uid); addProperty("pid", pid); addProperty("vid", 3)
        addProperty("vname", "片$id"); addProperty("text", "评论$id"); addProperty("addtime", "2024-05-0${id % 9 + 1}")
    }

    /**
     * Ids of every seeded comment by uid, read under the lock.
     */
    private fun commentIds(uid: Int) = synchronized(backend) {
        backend.seed.getAsJsonArray("comments").map { it.asJsonObject }.filter { it["uid"].asInt == uid }.map { it["id"].asInt }
    }

    /**
     * ShadowToast keeps only the latest toast, so a later toast hides the one waited for.
     */
    private fun toast(text: String) = waitFor("toast $text") { ShadowToast.getTextOfLatestToast() == text }

    /**
     * Reads the private loadingListener field by reflection, so tests call its callbacks as a pull
     * or a scroll to the end would.
     */
    private fun loading(a: Activity) = onMain {
        val rec = a.findViewById<SCRecyclerView>(R.id.recyclerview)
        SCRecyclerView::class.java.getDeclaredField("loadingListener").apply { isAccessible = true }.get(rec) as SCRecyclerView.LoadingListener
    }

    @Test
    fun myCommentsPageThroughNewestFirstAndRefresh() {
        user(8001, comments = 13)
        val screen = launch(MineCommentActivity::class.java)
        // Pages hold 10 comments, newest first, so row 0 is 800113.
        waitFor("page 1") { screen.mCommentList.size == 10 }
        assertEquals(800113, screen.mCommentList[0].cid)
        onMain { loading(screen).onLoadMore() }
        waitFor("page 2") { screen.mCommentList.size == 13 }
        // Page 2 adds the last 3; the oldest, 800101, is last, and with none left load-more is
        // switched off.
        assertEquals(800101, screen.mCommentList[12].cid)
        assertFalse(onMain { screen.findViewById<SCRecyclerView>(R.id.recyclerview).loadingMoreEnabled })
        onMain { loading(screen).onRefresh() }
        // A refresh sets page back to 1 and replaces the list with the first 10 rather than adding
        // to it.
        waitFor("the refresh") { screen.mCommentList.size == 10 && screen.page == 1 }
    }

    @Test
    fun deletingOneRemovesItAndItsRepliesOnTheBackend() {
        user(8002, comments = 2)
        // A reply by user 1 to comment 800202; removing the parent must remove it too.
        synchronized(backend) { backend.seed.getAsJsonArray("comments").add(comment(800299, 1, 800202)) }
        val screen = launch(MineCommentActivity::class.java)
        val rec = onMain { screen.findViewById<RecyclerView>(R.id.recyclerview) }
        waitFor("the rows") { rec.findViewHolderForAdapterPosition(1) != null && screen.mCommentList.size == 2 }
        onMain { rec.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.item_more).performClick() }
        // Clicks the first child of the dialog's content view, the first action in its layout.
        onMain { (ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0).performClick() }
        toast("删除评论成功!")
        // Only 800201 remains for the user, and the reply under the deleted comment is gone.
        assertEquals(listOf(800201), commentIds(8002))
        assertEquals(emptyList<Int>(), commentIds(1).filter { it == 800299 })
        assertEquals(1, screen.mCommentList.size)
    }

    @Test
    fun reportingOneIsRecordedOncePerUser() {
        user(8003, comments = 1)
        val screen = launch(MineCommentActivity::class.java)
        waitFor("the list") { screen.mCommentList.size == 1 }
        // Builds the menu's click handler directly rather than through a dialog; choice 0 reports,
        // as the toasts below show.
        val report = CommentMenuClick(MineCommentItemClick(screen), AtomicReference(false), 0)
        onMain { report.click(0) }
        toast("举报成功!")
        val reports = synchronized(backend) { backend.seed.getAsJsonArray("comment_reports").map { it.asJsonObject } }
        assert(reports.any { it["uid"].asInt == 8003 && it["cid"].asInt == 800301 })
        // A second report of the same comment by the same user gets a different toast.
        onMain { report.click(0) }
        toast("您已举报过该评论")
    }

    @Test
    fun feedbackWithTextAndPictureIsStoredAndShownByFeedbackResult() {
        user(8004)
        val edit = launch(FeedbackEditActivity::class.java)
        val types = onMain { edit.findViewById<FlowRadioGroup>(R.id.rg_flow) }
        // Four types are loaded and the first, 播放问题, is chosen until another is picked.
        waitFor("the types") { types.childCount == 4 && edit.mTyps == "播放问题" }
        // The third type, 功能建议, is what the stored feedback must carry.
        onMain { (types.getChildAt(2) as RadioButton).performClick() }

        // Answers the pending ACTION_PICK with a temp file's URI, as a picker would.
        fun pick(bytes: ByteArray) {
            val file = File.createTempFile("pic", ".png").apply { writeBytes(bytes) }
            val pickIntent = shadowOf(edit).nextStartedActivityForResult.intent
            assertEquals(Intent.ACTION_PICK, pickIntent.action)
            onMain { shadowOf(edit).receiveResult(pickIntent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file))) }
        }
        // Slot 0 is the first picture; once it is filled, slot 1 becomes visible for the next.
        onMain { edit.images.getChildAt(0).performClick() }
        pick(byteArrayOf(1, 2, 3))
        waitFor("picture 1") { edit.mImsUrl.size == 1 && edit.images.getChildAt(1).visibility == View.VISIBLE }
        onMain { edit.images.getChildAt(1).performClick() }
        pick(byteArrayOf(4, 5))
        waitFor("picture 2") { edit.mImsUrl.size == 2 && edit.imagesDelete.size == 2 }
        val kept = edit.mImsUrl[1]
        // Deleting the first picture leaves only kept and hides slot 2 again.
        onMain { edit.imagesDelete[0].performClick() }
        assertEquals(listOf(kept), edit.mImsUrl)
        assertEquals(View.GONE, onMain { edit.images.getChildAt(2).visibility })

        onMain { edit.findViewById<EditText>(R.id.et_content).setText("投屏时没有声音") }
        onMain { edit.findViewById<View>(R.id.tv_submit).performClick() }
        // The screen finishes after a successful submit.
        waitFor("the submit") { edit.isFinishing }
        val stored = synchronized(backend) {
            backend.seed.getAsJsonArray("feedback").map { it.asJsonObject }.single { it["uid"].asInt == 8004 }
        }
        assertEquals("功能建议", stored["type"].asString)
        assertEquals(listOf(kept), stored.getAsJsonArray("pics").map { it.asString })
        // The upload stored under kept holds the Base64 of bytes 4 and 5, so the second file, not
        // the deleted first, was sent.
        assertEquals(Base64.getEncoder().encodeToString(byteArrayOf(4, 5)), synchronized(backend) { backend.seed.getAsJsonObject("uploads")[kept].asString })

        // Opened again, the screen lists the user's past feedback, and its row opens
        // FeedbackResult.
        val again = launch(FeedbackEditActivity::class.java)
        val list = onMain { again.findViewById<RecyclerView>(R.id.rv_feedback) }
        waitFor("my feedback") { list.findViewHolderForAdapterPosition(0) != null }
        onMain { list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.layout).performClick() }
        val result = follow(again, FeedbackResult::class.java)
        waitFor("the feedback") { result.findViewById<TextView>(R.id.tv_user).text == "问题： 投屏时没有声音" }
    }

    @Test
    fun submitWithEmptyTextIsRefused() {
        user(8005)
        val edit = launch(FeedbackEditActivity::class.java)
        onMain { edit.findViewById<View>(R.id.tv_submit).performClick() }
        // Empty text is refused: the screen stays open and nothing is stored.
        toast("内容不能为空")
        assertFalse(edit.isFinishing)
        assert(synchronized(backend) { backend.seed.getAsJsonArray("feedback").none { it.asJsonObject["uid"].asInt == 8005 } })
    }

    @Test
    fun aPictureUploadAnsweredWithoutJsonIsToldAsFailed() {
        user(8006)
        val edit = launch(FeedbackEditActivity::class.java)
        // Points uploads at a backend path that answers without JSON; the old value is put back in
        // finally.
        val url = System.getProperty("valretro.uploadUrl")
        System.setProperty("valretro.uploadUrl", backend.vendorUrl + "none")
        try {
            onMain { edit.images.getChildAt(0).performClick() }
            val file = File.createTempFile("pic", ".png").apply { writeBytes(byteArrayOf(1)) }
            onMain { shadowOf(edit).receiveResult(shadowOf(edit).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file))) }
            toast("上传失败")
        } finally {
            System.setProperty("valretro.uploadUrl", url)
        }
        // A failed upload adds no picture URL.
        assertEquals(0, edit.mImsUrl.size)
    }

    @Test
    fun theListDemoStopsLoadingOnAFailureAndKeepsItsRowsOnAnEmptyPage() {
        user(8007, comments = 13)
        val screen = launch(AaListDemoActivity::class.java)
        val rec = onMain { screen.findViewById<SCRecyclerView>(R.id.recyclerview) }
        waitFor("page 1") { screen.mListData.size == 10 }
        // Every comment/my request fails inside this block, so scrolling to the end fails to load
        // page 2.
        answering("comment/my", { _, _ -> throw ApiError("网络异常") }) {
            scrollToEnd(rec)
            toast("网络异常")
        }
        // The loading footer must be gone after the failure.
        assertFalse(texts(rec).contains("正在加载..."))

        onMain { loading(rec).onRefresh() }
        waitFor("page 1 again") { screen.mListData.size == 10 && screen.page == 1 }
        // three deleted meanwhile: page 2 is empty
        synchronized(backend) { backend.seed.getAsJsonArray("comments").apply { filter { it.asJsonObject["id"].asInt in 800701..800703 }.forEach { remove(it) } } }
        scrollToEnd(rec)
        waitFor("page 2") { !texts(rec).contains("正在加载...") }
        // The page number still moves to 2, while the rows stay at 10 and the list stays visible.
        assertEquals(2, screen.page)
        assertEquals(10, screen.mListData.size)
        assertEquals(View.VISIBLE, onMain { rec.visibility })
    }
}
