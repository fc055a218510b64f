/*
 * Lists chapters for the reader. The row at currentPosition is marked as being read, and every
 * other row shows a downloaded, unlocked or locked state taken from c_state and pay.
 * currentPosition is an index into mList, so setSort reverses the list and mirrors the index,
 * while setCurrentId redraws the old row and the new row. changeDownloadState clears one chapter's
 * text and mirrors the index when the list appears reversed. Row taps hand the bound position to
 * the listener.
 */
package com.valretro.app.read.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.bean.Chapter

class ReadChapterAdapter(private val context: Context, list: List<Chapter>?, private val clickListener: RecycleViewClickListener, var currentPosition: Int) : RecyclerView.Adapter<ReadChapterAdapter.ReadChapterViewHolder>() {
    //是否是vip用户
    private var userState = true
    var mList: MutableList<Chapter>? = null

    interface RecycleViewClickListener {
        fun click(position: Int)
    }

    init {
        // The incoming list is copied into a new ArrayList, so reversing mList does not reorder
        // the caller's list; a null list yields an empty one.
        mList = ArrayList()
        if (list != null) {
            mList!!.addAll(list)
        }
    }

    fun setCurrentId(currentId: Int, currentPosition: Int) {
        val previousPosition = this.currentPosition
        this.currentPosition = currentPosition
        // Both rows must rebind: the old one drops its "reading" label and colour, and the new one
        // gains them.
        notifyItemChanged(previousPosition)
        notifyItemChanged(this.currentPosition)
    }

    fun changeDownloadState(currentId: Int, currentPosition: Int) {
        var cp = currentPosition
        val chapter = mList!![cp]
        // If the chapter at the given index has another zid, the list is taken to be reversed and
        // the index is mirrored; for example, with 10 items, index 2 becomes 7.
        if (chapter.zid != currentId) {
            cp = mList!!.size - cp - 1
        }
        mList!![cp].text = ""
        notifyItemChanged(cp)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReadChapterViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_read_chapter, parent, false)
        return ReadChapterViewHolder(view)
    }

    override fun onBindViewHolder(holder: ReadChapterViewHolder, position: Int) {
        holder.tvName.text = mList!![position].name
        holder.tvState.background = null
        //0免费    1vip     2钻石     3钻石免费
        val pay = mList!![position].pay
        holder.ivLock.setImageDrawable(null)
        // Checks run in priority order: the current row wins over downloaded, and downloaded wins
        // over the pay state.
        if (position == currentPosition) {
            holder.tvState.text = "正在阅读"
        } else if (mList!![position].c_state == 1) {
            holder.tvState.text = "已下载"
        } else if (pay == 3) {
            holder.tvState.text = ""
            holder.ivLock.setImageDrawable(context.getDrawable(R.mipmap.icon_unlock))
        } else if (pay == 0) {
            holder.tvState.text = ""
        } else {
            holder.tvState.text = ""
            // Reached for pay 1, 2 or any other value not handled above, and shows the lock icon.
            holder.ivLock.setImageDrawable(context.getDrawable(R.mipmap.icon_lock))
        }


        if (position == currentPosition) {
            holder.tvName.setTextColor(ResourcesCompat.getColor(context.resources, R.color.fileSearcherBlack, null))
            holder.tvState.setTextColor(ResourcesCompat.getColor(context.resources, R.color.fileSearcherBlack, null))
        } else {
            holder.tvName.setTextColor(ResourcesCompat.getColor(context.resources, R.color.search_all_ranking4, null))
            holder.tvState.setTextColor(ResourcesCompat.getColor(context.resources, R.color.search_all_ranking4, null))
        }


        holder.layoutRoot.setOnClickListener {
            // Captures the position at bind time; rows stay correct because every change to the
            // list order calls notifyDataSetChanged.
            clickListener.click(position)
        }
    }

    fun setSort() {
        mList!!.reverse()
        // Mirrors the index so the same chapter stays current; with 10 items, position 2 becomes
        // 7.
        currentPosition = mList!!.size - currentPosition - 1
        notifyDataSetChanged()
    }

    fun setData(data: MutableList<Chapter>?, userState: Boolean) {
        // Adopts the caller's list itself, not a copy, and leaves currentPosition untouched, so
        // the caller must keep that index valid for the new data.
        mList = data
        this.userState = userState
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // A null list shows zero rows instead of throwing.
        return mList?.size ?: 0
    }

    class ReadChapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvName: TextView = itemView.findViewById(R.id.itemReadChapter_tv_name)
        var tvState: TextView = itemView.findViewById(R.id.itemReadChapter_tv_state)
        var layoutRoot: RelativeLayout = itemView.findViewById(R.id.itemReadChapter_layout_root)
        var ivLock: ImageView = itemView.findViewById(R.id.item_iv_lock)
    }

}
