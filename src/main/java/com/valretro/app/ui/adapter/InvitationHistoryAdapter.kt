/*
 * Binds ReadBookBean records into item_read_record rows, each showing the name, author,
 * chapter_name, addTime and a cover image. Covers go through QUtils.loadImage with a
 * GlideRoundedCornersTransform radius of 0f, and rows get no click handling. context and list are
 * public vars, so a caller may assign a new list directly. After that, the caller must call a
 * notify method for the RecyclerView to redraw.
 */
package com.valretro.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.R
import com.valretro.app.bean.ReadBookBean
import com.valretro.app.other.GlideRoundedCornersTransform
import com.valretro.app.utils.QUtils

class InvitationHistoryAdapter(var context: Context, var list: List<ReadBookBean>?) :
    RecyclerView.Adapter<InvitationHistoryAdapter.InvitationHistoryViewHolder>() {

    /**
     * As an inner class, each holder keeps a reference to its adapter. Its five views are found
     * once per created row and reused on every rebind.
     */
    inner class InvitationHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivIcon: ImageView = itemView.findViewById<ImageView>(R.id.item_img)
        var tvName: TextView = itemView.findViewById<TextView>(R.id.item_name)
        var tvChapter: TextView = itemView.findViewById<TextView>(R.id.item_chapter)
        var author: TextView = itemView.findViewById<TextView>(R.id.item_author)
        var time: TextView = itemView.findViewById<TextView>(R.id.item_time)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InvitationHistoryViewHolder {
        return InvitationHistoryViewHolder(LayoutInflater.from(context)
            .inflate(R.layout.item_read_record, parent, false))
    }

    override fun onBindViewHolder(holder: InvitationHistoryViewHolder, position: Int) {
        holder.tvName.text = list!![position].name
        holder.author.text = list!![position].author
        holder.tvChapter.text = list!![position].chapter_name
        // addTime is set as given, with no formatting or parsing.
        holder.time.text = list!![position].addTime
        println("查询数据： "+list!![position].name)

        QUtils.loadImage(
            holder.ivIcon,
            list!![position].pic,
            GlideRoundedCornersTransform(context, 0f, GlideRoundedCornersTransform.CornerType.ALL)
        )
    }

    /**
     * 获取item总长度
     */
    override fun getItemCount(): Int {
        // A null list reports zero rows. Otherwise the count is the list's current size, read on
        // every call.
        return if (list == null) 0 else list!!.size
    }
}
