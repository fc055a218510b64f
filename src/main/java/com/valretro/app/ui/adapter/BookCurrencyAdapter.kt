/*
 * Lists RecordBean entries with name, time and an amount followed by a unit label, inflated from
 * item_my_book_currency. There is no click handling and no way to replace the list after
 * construction.
 */
package com.valretro.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.R
import com.valretro.app.bean.RecordBean

class BookCurrencyAdapter(private var context: Context, private var list: MutableList<RecordBean>?) : RecyclerView.Adapter<BookCurrencyAdapter.Companion.InsideOtherViewHolder>() {

    companion object {
        class InsideOtherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvName: TextView = itemView.findViewById(com.halihali.app.R.id.item_name)
            val tvDate: TextView = itemView.findViewById(R.id.item_date)
            val tvNum: TextView = itemView.findViewById(R.id.item_num)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InsideOtherViewHolder {
        return InsideOtherViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_book_currency, parent, false))
    }

    override fun onBindViewHolder(holder: InsideOtherViewHolder, position: Int) {
        val bean = list!![position]
        holder.tvName.text = bean.name
        holder.tvDate.text = bean.time
        // Type 1 and type 2 each pick a fixed unit label and any other type yields an empty one,
        // so e.g. num 50 with type 3 shows as "50 " with a trailing space.
        val unit = if (bean.type == 1) "书币" else if (bean.type == 2) "月票" else ""
        holder.tvNum.text = "${bean.num} $unit"
    }

    override fun getItemCount(): Int {
        return list?.let {
            return list!!.size
        } ?: 0

    }
}
