/*
 * Shows a list of BookType menu entries, each with a rounded cover image, a bold name and a
 * drawable background. onCreateViewHolder inflates item_classify_menu_type. onBindViewHolder fills
 * one row and sends a tap to the listener as that row's position. The list is fixed at
 * construction and has no setter, and a null list yields zero rows.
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
import com.valretro.app.utils.FontUtils
import com.valretro.app.utils.QUtils

class ClassifyMenuTypeAdapter(private var context: Context, private var list: List<BookType>?, private var onClick:OnRecyclerViewClickListener) : RecyclerView.Adapter<ClassifyMenuTypeAdapter.Companion.InsideOtherViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InsideOtherViewHolder {
        return InsideOtherViewHolder(LayoutInflater.from(context).inflate(R.layout.item_classify_menu_type,parent,false))
    }

    override fun onBindViewHolder(holder: InsideOtherViewHolder, position: Int) {
        val type = list!![position]
        QUtils.loadImage(holder.ivCover,type.pic,GlideRoundedCornersTransform(context,2f, GlideRoundedCornersTransform.CornerType.ALL))
        // A new background drawable is built on every bind and is not cached per holder.
        holder.layout.background = QUtils.getGradientDrawable(context,2,R.color.white,1,R.color.color_d6)
        holder.tvName.text = type.name
        // Bolding is reapplied on each bind, so a recycled holder always shows the name in bold.
        FontUtils.setTextBold(holder.tvName)
        holder.layout.setOnClickListener { onClick.click(position) }
    }

    override fun getItemCount(): Int = list?.size ?: 0

    companion object{
        class InsideOtherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val layout = itemView.findViewById<ConstraintLayout>(R.id.item_root)
            val ivCover = itemView.findViewById<ImageView>(R.id.item_iv_cover)
            val tvName = itemView.findViewById<TextView>(R.id.item_tv_name)
        }
    }
}
