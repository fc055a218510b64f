/*
 * Shows a nullable list of Book items as RecyclerView rows: each row has the name in bold, a cover
 * with rounded corners, the hit count followed by "热度", and the book's place in a separate ranked
 * list. The top three places get a medal background and every other place gets a plain number. A
 * tap sends the module index, that ranked place and the fixed type 2 to the listener.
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

class CityModuleTwoAdapter(
    private var context: Context,
    private var list: List<Book>?,
    private var rankedList: List<Book>,
    private var moduleIndex: Int,
    private var onRecyclerViewIndexTypeClick: OnRecyclerViewIndexTypeClick
) : RecyclerView.Adapter<CityModuleTwoAdapter.Companion.InsideRecommendViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InsideRecommendViewHolder {
        // The item view is inflated with a null parent, so the layout_ attributes on the layout's
        // root are not applied against the RecyclerView.
        return InsideRecommendViewHolder(LayoutInflater.from(context).inflate(R.layout.item_city_module_two, null))
    }

    override fun onBindViewHolder(holder: InsideRecommendViewHolder, position: Int) {

        // The !! is reached only for a non-null list, because getItemCount returns 0 when the list
        // is null.
        holder.tvName.text = list!![position].name
        FontUtils.setTextBold(holder.tvName)
        QUtils.loadImage(
            holder.ivIcon,
            list!![position].pic,
            GlideRoundedCornersTransform(context, 4f, GlideRoundedCornersTransform.CornerType.ALL)
        )
        holder.tvLike.text = list!![position].hits.toString() + "热度"

        // Ranking of this book within the ranked list
        var index = 0
        // Scans the whole ranked list and keeps the last match by id. A book with no match keeps
        // 0, so it shows the first-place medal and reports 0 on click. A match at position 4 shows
        // "5".
        for (x in rankedList.indices) {
            if (list!![position].id == rankedList[x].id) {
                index = x
            }
        }
        when (index) {
            0 -> {
                holder.tvRanking.setBackgroundResource(R.mipmap.icon_ranking_one)
                // Text is cleared because a recycled holder may still show a number.
                holder.tvRanking.text = ""
            }
            1 -> {
                holder.tvRanking.setBackgroundResource(R.mipmap.icon_ranking_two)
                holder.tvRanking.text = ""
            }
            2 -> {
                holder.tvRanking.setBackgroundResource(R.mipmap.icon_ranking_three)
                holder.tvRanking.text = ""
            }
            else -> {
                holder.tvRanking.text = (index + 1).toString()
                // The background is cleared so a recycled medal row does not keep its image.
                holder.tvRanking.background = null
            }
        }

        // 内部的推荐书籍 点击事件
        holder.root.setOnClickListener {
            // Reports the ranked place captured at bind time, not the adapter position.
            onRecyclerViewIndexTypeClick.click(moduleIndex, index, 2)
        }
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    companion object {
        class InsideRecommendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvName: TextView = itemView.findViewById(R.id.insideRecommend_tv_name)
            val ivIcon: ImageView = itemView.findViewById(R.id.insideRecommend_iv_icon)
            val tvRanking: TextView = itemView.findViewById(R.id.item_tv_ranking)
            val tvLike: TextView = itemView.findViewById(R.id.item_tv_like)
            val root: ConstraintLayout = itemView.findViewById(R.id.insideRecommend_root)
        }
    }
}
