/*
 * Shows a numbered list of rule strings, with each row's 1-based number on a shared rounded
 * background and the rule text beside it.
 */
package com.valretro.app.ui.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.R
import com.valretro.app.utils.QUtils

class CheckRuleAdapter(private val context: Context, private val list: List<String>?) :
    RecyclerView.Adapter<CheckRuleAdapter.RuleViewHolder>() {

    /**
     * Built once and set as the background of every row's title view, instead of a new drawable
     * per bind.
     */
    private val drawable: GradientDrawable = QUtils.getGradientDrawable(context, 2, R.color.login_view_account)

    class RuleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle: TextView = itemView.findViewById(R.id.itemCheckRule_tv_title)
        var tvText: TextView = itemView.findViewById(R.id.itemCheckRule_tv_text)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RuleViewHolder {
        return RuleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_check_rule, null, false))
    }

    override fun onBindViewHolder(holder: RuleViewHolder, position: Int) {
        // Rows are numbered from 1, so position 0 shows "1".
        holder.tvTitle.text = (position + 1).toString()
        holder.tvTitle.background = drawable
        holder.tvText.text = list!![position]
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so onBindViewHolder, with its !!, is called only when the
        // list exists.
        return list?.size ?: 0
    }
}
