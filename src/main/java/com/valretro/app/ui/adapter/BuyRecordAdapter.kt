/*
 * Lists purchased books in a RecyclerView, showing each book's cover, name, author, purchased
 * chapter count and total spend. The list may be null, which shows no rows. A tap reports the
 * row's position to the given listener.
 */
package com.valretro.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.bean.Book
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.other.GlideRoundedCornersTransform
import com.valretro.app.utils.QUtils

class BuyRecordAdapter(
    var context: Context,
    var list: List<Book>?,
    var click: OnRecyclerViewClickListener
) : RecyclerView.Adapter<BuyRecordAdapter.ReadViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReadViewHolder {
        return ReadViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_read_record, parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows, so the list!! reads in onBindViewHolder only run once a
        // list exists.
        return if (list == null) 0 else list!!.size
    }

    override fun onBindViewHolder(holder: ReadViewHolder, position: Int) {

        holder.tvName.text = list!![position].name
        holder.author.text = list!![position].author
        // Formats the purchased count from nums, so nums 5 shows "已购买: 5话".
        holder.tvChapter.text = "已购买: " + list!![position].nums + "话"
        // Shows cion as the total spent, after the label.
        holder.tvConsume.text = "总消耗：" + list!![position].cion
        // A radius of 0f leaves the cover's corners square.
        QUtils.loadImage(
            holder.ivIcon, list!![position].pic, GlideRoundedCornersTransform(
                context,
                0f,
                GlideRoundedCornersTransform.CornerType.ALL
            )
        )
        // Passes the position captured at bind time, so the listener must look the book up in the
        // same list itself.
        holder.layout.setOnClickListener(View.OnClickListener {
            click
                .click(position)
        })
    }

    /**
     * Each row's views are found once, when the holder is created.
     */
    inner class ReadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var layout: ConstraintLayout = itemView.findViewById(R.id.layout)
        var ivIcon: ImageView = itemView.findViewById(com.halihali.app.R.id.item_img)
        var tvName: TextView = itemView.findViewById(com.halihali.app.R.id.item_name)
        var tvChapter: TextView = itemView.findViewById(R.id.item_chapter)
        var author: TextView = itemView.findViewById(R.id.item_author)
        var tvConsume: TextView = itemView.findViewById(R.id.item_consume)
        var time: TextView = itemView.findViewById(com.halihali.app.R.id.item_time)
    }

}
