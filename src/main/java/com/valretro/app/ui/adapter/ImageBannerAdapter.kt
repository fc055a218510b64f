/*
 * Shows a nullable list of VideoBean items in a RecyclerView, with one banner_layout view per
 * item. Each item's picx is loaded into its ImageView through QUtils.loadImage with a
 * GlideRoundedCornersTransform of 6f on all corners. A tap sends only the bound position to the
 * OnRecyclerViewClickListener, so the caller maps it back to its own list.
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

/**
 * 功能： 电影bannerAdapter
 */
class ImageBannerAdapter(private var context: Context, private var list: List<VideoBean>?, private var click:OnRecyclerViewClickListener) :
    RecyclerView.Adapter<ImageBannerAdapter.Companion.BannerViewHolder>() {

    companion object {
        class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var iv: ImageView = itemView.findViewById(R.id.itemBanner_iv)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BannerViewHolder{
        return BannerViewHolder(
            LayoutInflater.from(context).inflate(R.layout.banner_layout, parent, false))
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        QUtils.loadImage(holder.iv , list!![position].picx , GlideRoundedCornersTransform(context,6f,GlideRoundedCornersTransform.CornerType.ALL), null)
        holder.iv.setOnClickListener { click.click(position) }

    }

    override fun getItemCount(): Int {
        // A null list counts as zero items, so no row is bound until setList supplies data.
        return list?.size ?: 0
    }

    /**
     * The new list replaces the old reference, and notifyDataSetChanged redraws every row, because
     * no finer change information is kept.
     */
    fun setList(list: List<VideoBean>?) {
        this.list = list
        notifyDataSetChanged()
    }

}
