/*
 * Shows a list of Chapter entries in a RecyclerView, one item_dir row each, with the chapter name,
 * an optional rounded cover image and a lock badge chosen from the pay value. Row taps go to the
 * supplied listener as a position, and setList swaps the data and redraws every row.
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
import com.valretro.app.bean.Chapter
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.other.GlideRoundedCornersTransform
import com.valretro.app.utils.QUtils

/**
 * The list may be null; getItemCount then reports zero rows, so onBindViewHolder is never reached
 * for a null list.
 */
class DirAdapter(private var context: Context,
                 private var list: List<Chapter>?,
                 private var onRecyclerViewClickListener: OnRecyclerViewClickListener
) : RecyclerView.Adapter<DirAdapter.Companion.DirViewHolder>() {

    companion object {
        // 每个item的类型
        const val TYPE_FIRST = 1 // 第一种类型

        /**
         * Looks up each row view once when the row is inflated, so binding only sets values.
         */
        class DirViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvName: TextView = itemView.findViewById(R.id.itemDir_tv_name)
            val tvState: TextView = itemView.findViewById(R.id.itemDir_tv_state)
            val root: ConstraintLayout = itemView.findViewById(R.id.itemDir_root)
            val ivImg: ImageView = itemView.findViewById(com.halihali.app.R.id.item_img)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DirViewHolder {
        return DirViewHolder(LayoutInflater.from(context)
            .inflate(R.layout.item_dir, parent, false))
    }

    override fun onBindViewHolder(holder: DirViewHolder, position: Int) {

        holder.tvName.text = list!![position].name

        // The listener gets the position captured at bind time, not the Chapter itself.
        holder.root.setOnClickListener {
            onRecyclerViewClickListener.click(position)
        }
        // An empty pic string hides the image. Rows are reused, so the other branch must set
        // VISIBLE again.
        if (list!![position].pic != "") {
            holder.ivImg.visibility = View.VISIBLE
            QUtils.loadImage(holder.ivImg, list!![position].pic, GlideRoundedCornersTransform(context, 4f, GlideRoundedCornersTransform.CornerType.ALL))
        } else holder.ivImg.visibility = View.GONE

        // pay 3 shows the unlock icon, 0 shows no badge, and any other value shows the lock icon.
        // Example: pay 1 gives the lock. The text is cleared so only the drawable shows.
        if (list!![position].pay==3) {
            holder.tvState.text = ""
            holder.tvState.background = context.getDrawable(R.mipmap.icon_unlock)
        } else {
            if (list!![position].pay==0) {
                holder.tvState.background = null
            } else {
                holder.tvState.text = ""
                holder.tvState.background = context.getDrawable(R.mipmap.icon_lock)
            }
        }
    }

    override fun getItemCount(): Int {
        return if (list == null) 0 else list!!.size
    }

    fun setList(list: List<Chapter>?) {
        // No diff is computed, so every row is rebound.
        this.list = list
        notifyDataSetChanged()
    }

}
