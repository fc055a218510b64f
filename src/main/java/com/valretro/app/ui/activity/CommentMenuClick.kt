/*
 * Handles the popup menu for the comment at index in the activity's mCommentList. Only the first
 * entry acts: it deletes the comment or reports it by cid.
 */
package com.valretro.app.ui.activity

import com.valretro.app.net.CommonRequest
import com.valretro.app.ui.view.GetDialog
import java.util.concurrent.atomic.AtomicReference

// 评论菜单：自己的评论“删除”，别人的“举报”
class CommentMenuClick(private val itemClick: MineCommentItemClick, private val isMine: AtomicReference<Boolean?>, private val index: Int) : GetDialog.OnClick {
    override fun click(position: Int) {
        if (position != 0) {
            return
        }
        // A null isMine counts as not mine, so that comment is reported rather than deleted.
        if (isMine.get() == true) {
            itemClick.activity.delCommentById(index)
        } else {
            CommonRequest.commentReport(itemClick.activity, itemClick.activity.mCommentList[index].cid)
        }
    }
}
