/*
 * Shows one numbered button per chapter and highlights the row whose position equals mPage. Taps
 * are passed to onClick by position. Only the size of mList is read, because labels come from
 * positions rather than bean fields. mPage is a public var, so after changing it a caller must
 * notify the adapter before bound rows redraw.
 */
package com.valretro.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.R
import com.valretro.app.bean.VideoChapterBean
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.utils.QUtils

class VideoEpisodeAdapter(var context: Context, var mList: List<VideoChapterBean>, var mPage: Int = 0, var onClick: OnRecyclerViewClickListener) : RecyclerView.Adapter<VideoEpisodeAdapter.Companion.CatchViewHolder>() {

    companion object {
        class CatchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvName = itemView.findViewById<TextView>(R.id.item_tv)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CatchViewHolder {
        return CatchViewHolder(LayoutInflater.from(context).inflate(R.layout.item_episode_tv, parent, false))
    }

    override fun onBindViewHolder(holder: CatchViewHolder, position: Int) {
        // Labels are one-based and zero-padded below ten: position 0 shows "01", position 8 shows
        // "09" and position 9 shows "10".
        holder.tvName.text =  "${if ((position+1)<10) "0${position+1}" else "${(position+1)}"}"
        // Both branches set the background and the text colour, so a recycled holder never keeps
        // another row's highlight.
        if (mPage == position) {
            holder.tvName.background = QUtils.getGradientDrawable(context,4,R.color.color_f7b)
            holder.tvName.setTextColor(context.getColor(R.color.btransparent30))
        } else {
            holder.tvName.background =QUtils.getGradientDrawable(context,4,R.color.btransparent30)
            holder.tvName.setTextColor(context.getColor(R.color.white))
        }
        holder.tvName.setOnClickListener {
            onClick.click(position)
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

}
