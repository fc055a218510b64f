/*
 * Binds the user's own comments into rows from item_mine_comment and reports taps to
 * OnRecyclerViewIndexClick as an index plus the row position, so the host decides what each tap
 * does. The host removes a row through delOneComment. The adapter keeps the list reference it was
 * given, so a removal also changes the caller's list.
 */
package com.valretro.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.R
import com.valretro.app.bean.CommentBean
import com.valretro.app.inf.OnRecyclerViewIndexClick

/**
 * 我的评论：点视频名 index 1（打开视频），点更多 index 2（删除/举报）
 */
class MineCommentAdapter(private var context: Context, private var mList: MutableList<CommentBean>?, private var onClick: OnRecyclerViewIndexClick) : RecyclerView.Adapter<MineCommentAdapter.Companion.ViewHolder>() {

    companion object {
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvVideo: TextView = itemView.findViewById(R.id.item_video)
            val tvText: TextView = itemView.findViewById(R.id.item_text)
            val tvTime: TextView = itemView.findViewById(R.id.item_time)
            val tvMore: TextView = itemView.findViewById(R.id.item_more)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mine_comment, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mList!![position]
        holder.tvVideo.text = "《${bean.vname}》"
        holder.tvText.text = bean.replyContent
        // Example: time "10:00", zanNUm 3 and reply_num 1 show as "10:00  赞 3  回复 1".
        holder.tvTime.text = "${bean.time}  赞 ${bean.zanNUm}  回复 ${bean.reply_num}"
        holder.tvVideo.setOnClickListener { onClick.click(1, position) }
        holder.tvMore.setOnClickListener { onClick.click(2, position) }
    }

    override fun getItemCount(): Int {
        return if (mList == null) 0 else mList!!.size
    }

    // 删除一条
    fun delOneComment(index: Int) {
        // index must be a current row and mList must be non-null. The full refresh then rebinds
        // every row, so the click listeners pick up their shifted positions.
        mList!!.removeAt(index)
        notifyDataSetChanged()
    }
}
