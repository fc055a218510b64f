/*
 * Renders a list of BookType names as options, with at most one position, choose, highlighted;
 * choose starts at -1, so at first nothing is highlighted. index is fixed at construction and sent
 * back with each tapped position, so one listener can tell several option lists apart. A tap only
 * reports; the highlight moves only when the caller calls setChoose or the setList overload that
 * takes a choice.
 */
package com.valretro.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.bean.BookType
import com.valretro.app.inf.OnRecyclerViewIndexClick
import com.valretro.app.utils.QUtils

class OptionAdapter : RecyclerView.Adapter<OptionAdapter.Companion.OptionViewHolder> {
    private var context: Context
    private var list: List<BookType>? = null
    private var click: OnRecyclerViewIndexClick
    private var index = 0
    private var choose = -1

    constructor(context: Context, listData: List<BookType>?, index: Int, click: OnRecyclerViewIndexClick) {
        this.context = context
        list = listData
        this.click = click
        this.index = index
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        return OptionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_options, parent, false))
    }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        holder.text.text = list!![position].name
        // The chosen row gets a background from QUtils.getGradientDrawable built with color_fff
        // and color_ff8, plus 14f text; other rows clear the background and go back to 12f so
        // recycled views lose the highlight.
        if (choose == position) {
            holder.text.background = QUtils.getGradientDrawable(
                context,
                11,
                R.color.color_fff,
                1,
                R.color.color_ff8
            )
            holder.text.setTextColor(context.getColor(R.color.color_ff8))
            holder.text.textSize = 14f;
        } else {
            holder.text.background = null
            holder.text.setTextColor(context.getColor(R.color.color_33))
            holder.text.textSize = 12f;
        }
        holder.text.setOnClickListener {
            click.click(index, position)
        }
    }

    override fun getItemCount(): Int {
        return if (list == null) 0 else list!!.size
    }

    /**
     * Keeps the current choose, so the same position stays highlighted even if it now holds a
     * different item or lies beyond the new list.
     */
    fun setList(list: List<BookType>) {
        this.list = list
        notifyDataSetChanged()
    }

    fun setList(list: List<BookType>, choose: Int) {
        this.list = list
        this.choose = choose
        notifyDataSetChanged()
    }

    fun setChoose(choose: Int) {
        // Skips the full rebind when the choice has not changed.
        if (this.choose == choose) return
        this.choose = choose
        notifyDataSetChanged()
    }

    /**
     * Returns the Int choice typed as Any, so callers must cast it to use it as a number.
     */
    fun getChoose(): Any {
        return choose
    }

    companion object {
        class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val text: TextView = itemView.findViewById(R.id.itemOption_tv)

        }
    }
}
