/*
 * Fills a grid of video tiles, each a rounded cover and a name, from a VideoBean list. Unlike the
 * position-based adapters, it reports a tap with the video's vid, so the host can open it without
 * looking the row up again.
 */
package com.valretro.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.bean.VideoBean
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.other.GlideRoundedCornersTransform
import com.valretro.app.utils.QUtils

/**
 * 视频宫格：点击传视频 id
 */
class StarListAdapter(
    private var context: Context,
    private var list: MutableList<VideoBean>?,
    private var onClick: OnRecyclerViewClickListener
) : RecyclerView.Adapter<StarListAdapter.Companion.StarViewHolder>() {

    companion object {
        class StarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val layout: View = itemView.findViewById(R.id.item_root)
            val ivCover: ImageView = itemView.findViewById(R.id.item_iv_cover)
            val tvName: TextView = itemView.findViewById(R.id.item_tv_name)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StarViewHolder {
        return StarViewHolder(LayoutInflater.from(context).inflate(R.layout.item_star_video, parent, false))
    }

    override fun onBindViewHolder(holder: StarViewHolder, position: Int) {
        // Cover corners are rounded by 4 on all sides through GlideRoundedCornersTransform.
        QUtils.loadImage(holder.ivCover, list!![position].pic, GlideRoundedCornersTransform(context, 4f, GlideRoundedCornersTransform.CornerType.ALL))
        holder.tvName.text = list!![position].name
        holder.layout.setOnClickListener {
            // The list is read again when the tap happens, so the vid comes from whatever bean
            // sits at the bound position at that moment.
            onClick.click(list!![position].vid)
        }
    }

    override fun getItemCount(): Int = list?.size ?: 0
}
