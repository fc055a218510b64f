/*
 * Shows a nullable list of VideoBean banners as images. Each row inflates ad_banner_layout, loads
 * the item's picx through QUtils.loadImage with a 6f all-corner rounding transform, and reports
 * taps by row position to the listener given at construction. setList swaps the list and redraws
 * every row.
 */
package com.valretro.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.R
import com.valretro.app.bean.VideoBean
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.other.GlideRoundedCornersTransform
import com.valretro.app.utils.QUtils

class AdBannerAdapter(
    private var context: Context,
    private var list: MutableList<VideoBean>?,
    private var click: OnRecyclerViewClickListener
) : RecyclerView.Adapter<AdBannerAdapter.Companion.BannerViewHolder>() {

    companion object {

        class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var iv: ImageView = itemView.findViewById(R.id.itemBanner_iv)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        return BannerViewHolder(LayoutInflater.from(context).inflate(R.layout.ad_banner_layout, parent, false))
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        QUtils.loadImage(
            holder.iv, list!![position].picx, GlideRoundedCornersTransform(
                context,
                6f,
                GlideRoundedCornersTransform.CornerType.ALL
            ), null
        )
        // The listener gets the position captured at bind time, not the item, so the caller maps
        // it back to an entry itself.
        holder.iv.setOnClickListener {
            click.click(position)
        }
    }

    override fun getItemCount(): Int {
        // The return inside let exits the function with the size directly; only a null list
        // reaches the elvis branch and yields 0.
        return list?.let {
            return list!!.size
        } ?: 0

    }

    fun setList(list: MutableList<VideoBean>?) {
        this.list = list
        notifyDataSetChanged()
    }
}
