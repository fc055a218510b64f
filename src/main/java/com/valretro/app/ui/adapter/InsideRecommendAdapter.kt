/*
 * Lists Book entries as inside_recommned items, each showing a bold name, the author and a cover.
 * The cover is loaded via QUtils.loadImage with a 4f corner transform on all corners. A tap on an
 * item's root reports click(index, position, 2) to OnRecyclerViewIndexTypeClick, with index fixed
 * at construction. The list is set only through the constructor, so the shown items stay those
 * given when the adapter was built.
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
import com.valretro.app.inf.OnRecyclerViewIndexTypeClick
import com.valretro.app.other.GlideRoundedCornersTransform
import com.valretro.app.utils.FontUtils
import com.valretro.app.utils.QUtils

class InsideRecommendAdapter(
    private var context: Context,
    private var list: List<Book>?,
    private var type: Int,
    private var index: Int,
    private var onRecyclerViewIndexTypeClick: OnRecyclerViewIndexTypeClick
) :
    RecyclerView.Adapter<InsideRecommendAdapter.Companion.InsideRecommendViewHolder>() {

    companion object {
        const val TYPE_FIRST = 1
        const val TYPE_SECOND = 2

        class InsideRecommendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvName = itemView.findViewById<TextView>(R.id.insideRecommend_tv_name)!!
            val tvAuthor = itemView.findViewById<TextView>(R.id.item_tv_author)!!
            val ivIcon = itemView.findViewById<ImageView>(R.id.insideRecommend_iv_icon)!!
            val root = itemView.findViewById<ConstraintLayout>(R.id.insideRecommend_root)!!
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InsideRecommendViewHolder {
        return InsideRecommendViewHolder(LayoutInflater.from(context)
            .inflate(
                R.layout.inside_recommned,
                parent, false
            ))
    }

    /**
     * Each bind reads list!![position] afresh for name, author and pic. The values come straight
     * from the Book, and only the name gets bold styling.
     */
    override fun onBindViewHolder(holder: InsideRecommendViewHolder, position: Int) {
        holder.tvName.text = list!![position].name
        holder.tvAuthor.text = list!![position].author
        FontUtils.setTextBold(holder.tvName)
        QUtils.loadImage(
            holder.ivIcon,
            list!![position].pic,
            GlideRoundedCornersTransform(context, 4f, GlideRoundedCornersTransform.CornerType.ALL)
        )
        // The third argument 2 distinguishes these taps from InsideOtherAdapter, which sends 0 to
        // the same listener type. position is the value captured when this row was bound.
        holder.root.setOnClickListener {
            onRecyclerViewIndexTypeClick.click(index, position, 2)
        }
    }

    /**
     * A null list yields zero items, so onBindViewHolder is not reached while it is null.
     */
    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

}
