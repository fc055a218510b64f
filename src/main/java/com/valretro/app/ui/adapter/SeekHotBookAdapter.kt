/*
 * Lists popular books as ranked item_seek_hot_book rows, each showing the book name and a rank
 * number that starts at 1. The rank badge takes one of three colours for the first three positions
 * and a fourth colour for every later one, all built by QUtils.getGradientDrawable. The list is
 * fixed at construction, with no setter. A null list gives zero rows.
 */
package com.valretro.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.bean.Book
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.utils.QUtils

class SeekHotBookAdapter constructor(private var context: Context,
                                     private var list: List<Book>?,
                                     private var onClick: OnRecyclerViewClickListener) : RecyclerView.Adapter<SeekHotBookAdapter.Companion.InsideOtherViewHolder>() {
    companion object {
        class InsideOtherViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvName: TextView
            val tvIndex: TextView

            init {
                tvName = itemView.findViewById(R.id.item_tv_name)
                tvIndex = itemView.findViewById(R.id.item_index)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InsideOtherViewHolder {
        return InsideOtherViewHolder(LayoutInflater.from(context).inflate(R.layout.item_seek_hot_book, parent, false))
    }

    override fun onBindViewHolder(holder: InsideOtherViewHolder, position: Int) {
        val book = list!![position]
        holder.tvName.text = book.name
        // Rank is position plus one, so the first row shows 1 and the tenth shows 10.
        holder.tvIndex.text = (position+1).toString()
        // Colour follows the position, not the book: position 2 gets color_ffc1 and position 3
        // onward gets color_ca.
        holder.tvIndex.background = when (position) {
            0 ->  QUtils.getGradientDrawable(context, 1, R.color.color_ff3)
            1 ->  QUtils.getGradientDrawable(context, 1, R.color.color_ff8d)
            2 ->  QUtils.getGradientDrawable(context, 1, R.color.color_ffc1)
            else -> QUtils.getGradientDrawable(context, 1, R.color.color_ca)
        }

        // Only the name text reacts to taps, not the whole row.
        holder.tvName.setOnClickListener { onClick.click(position) }
    }

    override fun getItemCount(): Int = list?.size ?: 0
}
