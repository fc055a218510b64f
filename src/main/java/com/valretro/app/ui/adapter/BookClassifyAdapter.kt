/*
 * Renders a nullable list of BookType categories as tiles from item_book_classify. Each tile has a
 * cover loaded with 2f rounded corners, the category name and two gradient backgrounds from
 * QUtils. A tap on a tile sends the category's id to the listener rather than the row position.
 * setList swaps in a new list while clearList empties the current one in place; both redraw all
 * rows.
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
import com.valretro.app.bean.BookType
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.other.GlideRoundedCornersTransform
import com.valretro.app.utils.QUtils

class BookClassifyAdapter(
    private var context: Context,
    private var list: MutableList<BookType>?,
    private var onClick: OnRecyclerViewClickListener
) : RecyclerView.Adapter<BookClassifyAdapter.Companion.InsideOtherViewHolder>() {
    companion object {
        class InsideOtherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val layout: ConstraintLayout = itemView.findViewById(R.id.item_root)
            val ivCover: ImageView = itemView.findViewById(R.id.item_iv_cover)
            val tvName: TextView = itemView.findViewById(R.id.item_tv_name)
            val bg: View = itemView.findViewById(R.id.v_bg)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InsideOtherViewHolder {
        return InsideOtherViewHolder(LayoutInflater.from(context).inflate(R.layout.item_book_classify, parent, false))
    }

    override fun onBindViewHolder(holder: InsideOtherViewHolder, position: Int) {
        val type = list!![position]
        QUtils.loadImage(
            holder.ivCover,
            type.pic,
            GlideRoundedCornersTransform(context, 2f, GlideRoundedCornersTransform.CornerType.ALL)
        )
        holder.tvName.text = type.name
        holder.layout.background = QUtils.getGradientDrawable(context, 2, R.color.color_f35)
        holder.bg.background=QUtils.getGradientDrawable(context, 2, R.color.color_b2b)
        holder.layout.setOnClickListener {
            // The id is read from list at click time, so it reflects whatever entry sits at the
            // bound position when tapped.
            onClick.click(list!![position].id)
        }
    }

    override fun getItemCount(): Int {
        return list?.let {
            return list!!.size
        } ?: 0
    }

    fun setList(list: MutableList<BookType>?) {
        this.list = list
        notifyDataSetChanged()
    }

    fun clearList() {
        list?.let {
            // clear mutates the list object the adapter holds, so any caller still referencing
            // that same list sees it emptied too; a null list is left as is, with no redraw.
            list!!.clear()
            notifyDataSetChanged()
        }
    }
}
