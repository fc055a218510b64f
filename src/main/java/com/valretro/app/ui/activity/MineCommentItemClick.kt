/*
 * Click handler for rows in the comment list, dispatching on which part was tapped. Index 1 opens
 * VideoDetailsActivity for the comment's video. Index 2 opens a text menu; isMine is created as
 * true here, so the menu always offers delete and cancel and hands the choice to CommentMenuClick.
 */
package com.valretro.app.ui.activity

import android.content.Intent
import com.valretro.app.inf.OnRecyclerViewIndexClick
import com.valretro.app.ui.view.GetDialog
import java.util.concurrent.atomic.AtomicReference

class MineCommentItemClick(internal val activity: MineCommentActivity) : OnRecyclerViewIndexClick {
    override fun click(index: Int, position: Int) {
        when (index) {
            1 -> {
                val intent = Intent(activity.mActivity, VideoDetailsActivity::class.java)
                intent.putExtra("videoId", activity.mCommentList[position].vid)
                activity.startActivity(intent)
            }
            2 -> {
                val isMine = AtomicReference<Boolean?>(true)
                GetDialog.textMenuPopupWindow(activity.mActivity, mutableListOf(if (isMine.get() == true) "删除" else "举报", "取消"), CommentMenuClick(this, isMine, position))
            }
        }
    }
}
