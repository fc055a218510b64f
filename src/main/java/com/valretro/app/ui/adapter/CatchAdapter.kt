/*
 * Shows cache rows for a list of Book: the name, a progress bar, a count of cached chapters out of
 * the total, and a status label. The state map records which positions the user has started, so
 * labels stay correct when rows are rebound. Tapping a row's start area toggles that position's
 * entry and reports 1 (start) or 0 (pause), with the position, to the click listener. setList
 * replaces the books but leaves state as it is.
 */
package com.valretro.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.R
import com.valretro.app.bean.Book
import com.valretro.app.inf.OnRecyclerViewIndexClick
import com.valretro.app.utils.ToastUtils

class CatchAdapter(
    private var context: Context,
    private var list: List<Book>,
    private var click: OnRecyclerViewIndexClick
) : RecyclerView.Adapter<CatchAdapter.Companion.CatchViewHolder>() {

    /**
     * The map is keyed by adapter position. A true entry means caching is running, and an absent
     * entry means paused. The click handler only ever stores true or removes the key.
     */
    val state = mutableMapOf<Int, Boolean>()

    companion object {
        class CatchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvName: TextView = itemView.findViewById(R.id.itemCatch_tv_name)
            val tvCount: TextView = itemView.findViewById(R.id.itemCatch_tv_count)
            val tvState: TextView = itemView.findViewById(R.id.itemCatch_tv_state)
            val pb: ContentLoadingProgressBar = itemView.findViewById(R.id.itemCatch_pb)
            val ivStart: ImageView = itemView.findViewById(R.id.itemCatch_iv_start)
            val layoutStart: ConstraintLayout = itemView.findViewById(R.id.itemCatch_layout_start)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CatchViewHolder {
        return CatchViewHolder(LayoutInflater
            .from(context)
            .inflate(R.layout.item_catch, parent, false))
    }

    override fun onBindViewHolder(holder: CatchViewHolder, position: Int) {
        holder.tvName.text = list[position].name
        val max = list[position].chapterNumber
        holder.pb.max = max
        val current = list[position].chapterCatchNumber
        holder.pb.progress = current
        holder.tvCount.text = "$current/$max"
        // Completion requires exact equality. For example, chapterNumber 10 with
        // chapterCatchNumber 10 shows 已完成 (completed), while 4 of 10 shows "4/10", a bar at 4 of
        // 10, and a label taken from state.
        if (max == current) {
            holder.tvState.text = "已完成"
        } else {
            // An entry that is missing or false both show 暂停 (paused).
            state[position]?.let {
                if (it) holder.tvState.text = "缓存中" else holder.tvState.text = "暂停"
            } ?: kotlin.run {
                holder.tvState.text = "暂停"
            }
        }
        // max and current are captured at bind time, so a tap decides using the counts from the
        // row's last bind.
        holder.layoutStart.setOnClickListener {
            if (max == current) {
                ToastUtils.showMessage(context, "缓存已完成")
            } else {
                // A tap on a paused row stores true and reports 1, and a tap on a running row
                // removes the entry and reports 0. Either way the label changes at once, without a
                // rebind.
                if (state[position] == null) {
                    state[position] = true
                    click.click(1, position)
                    holder.tvState.text = "缓存中"
                } else {
                    state.remove(position)
                    click.click(0, position)
                    holder.tvState.text = "暂停"
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun setList(list: List<Book>) {
        this.list = list
        notifyDataSetChanged()
    }
}
