/*
 * Shows up to eight Book items, each with a bold name and a rounded-corner cover image. A tap
 * sends the listener this adapter's index, the row position and the fixed value 2, so the index
 * tells the listener which adapter the tap came from.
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

class CityModuleThreeAdapter(
    private var context: Context,
    private var list: List<Book>?,
    private var index: Int,
    private var onRecyclerViewIndexTypeClick: OnRecyclerViewIndexTypeClick
) : RecyclerView.Adapter<CityModuleThreeAdapter.Companion.InsideRecommendViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InsideRecommendViewHolder {
        return InsideRecommendViewHolder(LayoutInflater.from(context).inflate(R.layout.item_city_module_three, null))
    }


    override fun onBindViewHolder(holder: InsideRecommendViewHolder, position: Int) {

        holder.tvName.text = list!![position].name
        FontUtils.setTextBold(holder.tvName)
        //加载图像
        QUtils.loadImage(
            holder.ivIcon,
            list!![position].pic,
            GlideRoundedCornersTransform(context, 4f, GlideRoundedCornersTransform.CornerType.ALL)
        )

        holder.root.setOnClickListener {
            onRecyclerViewIndexTypeClick.click(index, position, 2)
        }

        val params: ConstraintLayout.LayoutParams = holder.ivIcon.layoutParams as ConstraintLayout.LayoutParams
    }

    override fun getItemCount(): Int {
        // Caps the count at 8: a list of 12 books shows 8 rows, a list of 5 shows 5, and a null
        // list shows none.
        return if (list == null) 0 else if (list!!.size <= 8) list!!.size else 8
    }

    companion object {
        /**
         * Declared inside the companion object, so the adapter's type refers to it as
         * CityModuleThreeAdapter.Companion.InsideRecommendViewHolder.
         */
        class InsideRecommendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvName: TextView = itemView.findViewById(R.id.item_tv_name)
            val ivIcon: ImageView = itemView.findViewById(R.id.item_iv_icon)
            val root: ConstraintLayout = itemView.findViewById(R.id.item_root)
        }
    }
}
