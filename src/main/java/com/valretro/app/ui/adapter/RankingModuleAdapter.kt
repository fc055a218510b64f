/*
 * Renders a ranked video list in which each row shows its 1-based rank, a rounded cover, name,
 * actor, score and a favourite label. Row taps and favourite taps go to one
 * OnRecyclerViewIndexClick with different indexes, so the host tells them apart by index and looks
 * up the VideoBean by position.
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
import com.valretro.app.inf.OnRecyclerViewIndexClick
import com.valretro.app.other.GlideRoundedCornersTransform
import com.valretro.app.utils.FontUtils
import com.valretro.app.utils.QUtils

/**
 * 排行榜列表：click(1, 位置) 打开详情，click(2, 位置) 收藏
 */
class RankingModuleAdapter(
    private var context: Context,
    private var list: MutableList<VideoBean>?,
    private var click: OnRecyclerViewIndexClick
) : RecyclerView.Adapter<RankingModuleAdapter.Companion.RankingViewHolder>() {

    companion object {
        class RankingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val layout: View = itemView.findViewById(R.id.item_root)
            val tvRanking: TextView = itemView.findViewById(R.id.item_tv_ranking)
            val ivCover: ImageView = itemView.findViewById(R.id.item_iv_cover)
            val tvName: TextView = itemView.findViewById(R.id.item_tv_name)
            val tvActor: TextView = itemView.findViewById(R.id.item_tv_actor)
            val tvScore: TextView = itemView.findViewById(R.id.item_tv_score)
            val tvFav: TextView = itemView.findViewById(R.id.item_tv_fav)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankingViewHolder {
        return RankingViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ranking_module, parent, false))
    }

    override fun onBindViewHolder(holder: RankingViewHolder, position: Int) {
        val bean = list!![position]
        // Covers are loaded through QUtils with a transform that rounds all four corners by 4.
        QUtils.loadImage(holder.ivCover, bean.pic, GlideRoundedCornersTransform(context, 4f, GlideRoundedCornersTransform.CornerType.ALL))
        // Rank comes from list order, not from any field of the bean: position 0 shows "1" and
        // position 9 shows "10".
        holder.tvRanking.text = (position + 1).toString()
        // The first three ranks each get their own colour, and every rank from position 3 on uses
        // color_99.
        holder.tvRanking.setTextColor(context.getColor(when (position) {
            0 -> R.color.theme_color
            1 -> R.color.color_ff96
            2 -> R.color.color_ffc
            else -> R.color.color_99
        }))
        holder.tvName.text = bean.name
        FontUtils.setTextBold(holder.tvName)
        holder.tvActor.text = bean.actor
        holder.tvScore.text = "${bean.score}分"
        // Only fav == 1 counts as saved; 0 or any other value shows the plain 收藏 label.
        holder.tvFav.text = if (bean.fav == 1) "已收藏" else "收藏"
        holder.tvFav.setOnClickListener { click.click(2, position) }
        holder.layout.setOnClickListener { click.click(1, position) }
    }

    /**
     * A null list gives zero rows.
     */
    override fun getItemCount(): Int = list?.size ?: 0
}
