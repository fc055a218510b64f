/*
 * Shows each FeedbackBean as a row with its text, its add time and a reply status whose label and
 * color depend on whether reply equals 1. The list is a public nullable property, and a null list
 * yields no rows; a row tap passes the row's position to the listener.
 */
package com.valretro.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.bean.FeedbackBean
import com.valretro.app.inf.OnRecyclerViewClickListener

class OpinionFeedbackAdapter(var context: Context, var list: List<FeedbackBean>?, var click: OnRecyclerViewClickListener) :
    RecyclerView.Adapter<OpinionFeedbackAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_opinion_feedback, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvTitle.text = list!![position].text
        // Only reply 1 counts as answered, and any other value takes the unanswered label and
        // color. Both branches set the text and the color so recycled rows drop the previous
        // state.
        if (list!![position].reply == 1) {
            holder.tvState.text = "已回复"
            holder.tvState.setTextColor(context.getColor(R.color.color_e02))
        } else {
            holder.tvState.text = "未回复"
            holder.tvState.setTextColor(context.getColor(R.color.color_00a))
        }
        holder.time.text = list!![position].addtime
        // The listener receives the position captured when the row was bound.
        holder.layout.setOnClickListener {
            click.click(position)
        }
    }

    override fun getItemCount(): Int {
        return if (list == null) 0 else list!!.size
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var layout: ConstraintLayout = itemView.findViewById(R.id.layout)
        var tvTitle: TextView = itemView.findViewById(R.id.item_title)
        var tvState: TextView = itemView.findViewById(R.id.item_state)
        var time: TextView = itemView.findViewById(R.id.item_time)
    }

}
