/*
 * Shows search-history strings in a RecyclerView, one inflated item_search_history row each, and
 * reports a tapped row to the supplied listener by its position. The list can start null, and
 * setList replaces it whole and redraws every row.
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
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.utils.QUtils

class SearchHistoryAdapter constructor(
    private var context: Context,
    private var list: List<String>?,
    private var click: OnRecyclerViewClickListener
) : RecyclerView.Adapter<SearchHistoryAdapter.Companion.SearchHistoryViewHolder>() {
    companion object {
        /**
         * Declared inside the companion object, so its full name is
         * SearchHistoryAdapter.Companion.SearchHistoryViewHolder; it looks up both views once when
         * the row is created.
         */
        class SearchHistoryViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val text: TextView
            val root: ConstraintLayout

            init {
                text = itemView.findViewById(R.id.itemSearch_tv)
                root = itemView.findViewById(R.id.itemSearch_root)
            }
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchHistoryViewHolder {
        return SearchHistoryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false))
    }

    override fun onBindViewHolder(holder: SearchHistoryViewHolder, position: Int) {
        // The gradient background is rebuilt through QUtils on every bind, not once per holder.
        holder.text.background = QUtils.getGradientDrawable(context, 15, R.color.menu_color)
        holder.text.text = list!![position]
        holder.root.setOnClickListener {
            click.click(position)
        }
    }

    /**
     * A null list gives 0 rows, so no bind, and no list!! access, happens before setList.
     */
    override fun getItemCount(): Int = list?.size ?: 0

    fun setList(list: List<String>) {
        this.list = list
        notifyDataSetChanged()
    }
}
