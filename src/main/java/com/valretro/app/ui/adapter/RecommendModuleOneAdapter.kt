/*
 * Fills item_recommned_one rows from a list of Book, showing the name, the pic image and a line
 * made from the book's tags or, when there are no tags, its author. Context, list, module index
 * and click listener are set once in the constructor and read during each bind. Tapping a row's
 * root hands the module index and bound position to the listener. With a null list the count is
 * zero, so bind never dereferences it.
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

class RecommendModuleOneAdapter : RecyclerView.Adapter<RecommendModuleOneAdapter.Companion.InsideRecommendViewHolder> {
    private var list: MutableList<Book>? = null
    private var context: Context
    private var onRecyclerViewIndexTypeClick: OnRecyclerViewIndexTypeClick
    private var index = 0

    constructor(
        context: Context,
        list: MutableList<Book>?,
        index: Int,
        onRecyclerViewIndexTypeClick: OnRecyclerViewIndexTypeClick,
    ) {
        this.context = context
        this.list = list
        this.index = index
        this.onRecyclerViewIndexTypeClick = onRecyclerViewIndexTypeClick
    }

    companion object {
        /**
         * Views are found once per holder and reused across rebinds, so the layout must define
         * each of the four ids.
         */
        class InsideRecommendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvName: TextView = itemView.findViewById(R.id.insideRecommend_tv_name)
            val ivIcon: ImageView = itemView.findViewById(R.id.insideRecommend_iv_icon)
            val tvType: TextView = itemView.findViewById(R.id.item_tv_type)
            val root: ConstraintLayout = itemView.findViewById(R.id.insideRecommend_root)

        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InsideRecommendViewHolder {
        return InsideRecommendViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_recommned_one, parent, false))
    }


    override fun onBindViewHolder(holder: InsideRecommendViewHolder, position: Int) {
        holder.tvName.setText(list!![position].name)
        FontUtils.setTextBold(holder.tvName)

        QUtils.loadImage(
            holder.ivIcon,
            list!![position].pic,
            GlideRoundedCornersTransform(
                context,
                4f,
                GlideRoundedCornersTransform.CornerType.ALL
            )
        )

        // Starts empty so the first tag is taken as is and each later one is joined with a slash:
        // ["A","B","C"] builds "A", then "A/B", then "A/B/C". An empty first tag leaves strType
        // empty, so the next tag starts the text.
        var strType: String? = ""
        if (list!![position].tags == null || list!![position].tags!!.isEmpty()) {
            strType = list!![position].author
        } else {
            list!![position].tags!!.forEach {
                strType = if (strType == "") {
                    it
                } else {
                    "$strType/$it"
                }
            }
        }
        holder.tvType.text = strType

        // The listener is replaced on every bind and captures this bind's position.
        holder.root.setOnClickListener {
            onRecyclerViewIndexTypeClick.click(index, position, 2)
        }
    }

    override fun getItemCount(): Int {
        if (list != null) {
            return list!!.size
        } else {
            return 0
        }
    }

}
