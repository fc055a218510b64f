/*
 * Binds a nullable list of BookType categories to rows that each show up to three cover
 * thumbnails, the category name and a formatted book count. onCreateViewHolder inflates
 * item_classification, and onBindViewHolder resizes and loads the thumbnails for one position.
 * setList replaces the whole list and redraws every row, and a null list counts as zero rows. A
 * tap on a row passes that row's position to the click listener given at construction.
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
import com.valretro.app.utils.ScreenUtils

class ClassificationAdapter(private var context: Context, private var list: List<BookType>?, private var click: OnRecyclerViewClickListener) : RecyclerView.Adapter<ClassificationAdapter.Companion.ClassificationViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClassificationViewHolder {
        return ClassificationViewHolder(LayoutInflater.from(context).inflate(R.layout.item_classification, parent, false))
    }

    override fun onBindViewHolder(holder: ClassificationViewHolder, position: Int) {
        val dip5=QUtils.dip2px(context,5f)
        // Loops over exactly the three ImageViews that ClassificationViewHolder collects, so index
        // i always matches a thumbnail slot.
        for (i in 0..2) {
            val params = holder.ivs[i].layoutParams as ConstraintLayout.LayoutParams
            // The width is 16% of the screen width. On a 1080 px screen that is 172.8, truncated
            // to 172 px.
            params.width = (0.16f * ScreenUtils.getDmWidth()).toInt()
            // Each later thumbnail is one dip5 shorter, giving a stepped stack. At 172 px wide
            // with dip5 of 15, the heights are 215, 200 and 185.
            params.height = (params.width * 1.25f).toInt()-i*dip5
            // getOrNull hands loadImage a null URL when the category has fewer than three pictures
            // or bookPic is null, so a short array cannot throw.
            QUtils.loadImage(holder.ivs[i], list!![position].bookPic?.getOrNull(i), GlideRoundedCornersTransform(context, 4f, GlideRoundedCornersTransform.CornerType.ALL))
        }
        holder.tvName.text = list!![position].name
        holder.tvCount.text=context.resources.getString(R.string.classification_count,list!![position].bookNum)
        holder.layout.background = QUtils.getGradientDrawable(context,4,R.color.menu_color)
        // The position is captured when the row is bound, so the listener receives the index from
        // the last bind.
        holder.layout.setOnClickListener { click.click(position) }
    }

    override fun getItemCount(): Int = list?.size ?: 0

    /**
     * Replaces the list reference and redraws every row, because no per-item diff is computed.
     */
    fun setList(list: List<BookType>?) {
        this.list = list
        notifyDataSetChanged()
    }

    companion object{
        class ClassificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivs = ArrayList<ImageView>().apply {
                add(itemView.findViewById(R.id.itemClassification_iv_first))
                add(itemView.findViewById(R.id.itemClassification_iv_second))
                add(itemView.findViewById(R.id.itemClassification_iv_third))
            }
            val tvName = itemView.findViewById<TextView>(R.id.itemClassification_tv_name)
            val tvCount = itemView.findViewById<TextView>(R.id.itemClassification_tv_count)
            val layout = itemView.findViewById<ConstraintLayout>(R.id.itemClassification_root)
        }
    }
}
