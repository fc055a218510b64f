/*
 * Binds a nullable list of VideoBean items into cards with a cover image, name, state, actor and
 * hits text, and hands taps back as positions. A null list counts as empty in getItemCount.
 * RecyclerView binds only positions below that count, so onBindViewHolder never runs against a
 * null list.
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
import com.valretro.app.bean.VideoBean
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.other.GlideRoundedCornersTransform
import com.valretro.app.utils.QUtils

/**
 * 猜你喜欢Adapter
 */
class VideoLikeAdapter(
    private var context: Context,
    private var mList: List<VideoBean>?,
    private var onClick: OnRecyclerViewClickListener
) :
    RecyclerView.Adapter<VideoLikeAdapter.Companion.ViewHolder>() {

    companion object {
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * root_layout and item_name are looked up through com.halihali.app.R. The inflated
             * item_video_like layout must hold views with those ids, because findViewById returns
             * null for ids it cannot find.
             */
            val rootLayout = itemView.findViewById<ConstraintLayout>(com.halihali.app.R.id.root_layout)
            val ivPic = itemView.findViewById<ImageView>(R.id.item_pic)
            val tvState = itemView.findViewById<TextView>(R.id.item_state)
            val tvName = itemView.findViewById<TextView>(com.halihali.app.R.id.item_name)
            val tvStar = itemView.findViewById<TextView>(R.id.item_star)
            val tvSum = itemView.findViewById<TextView>(R.id.item_num)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_like, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mList!![position]
        QUtils.loadImage(
            holder.ivPic, bean.pic,
            GlideRoundedCornersTransform(
                context,
                1f,
                GlideRoundedCornersTransform.CornerType.ALL
            )
        )
        holder.tvName.text = bean.name
        holder.tvState.text = bean.state
        holder.tvStar.text = bean.actor
        // hits is appended to a fixed prefix without formatting, so a bean with hits 120 shows the
        // prefix followed by 120.
        holder.tvSum.text = "热度${bean.hits}"
        // The image and the whole card both send the same position to onClick, so a tap on either
        // reaches the same item.
        holder.ivPic.setOnClickListener {
            onClick.click(position)
        }
        holder.rootLayout.setOnClickListener {
            onClick.click(position)
        }
    }

    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }
}
