/*
 * Shows setting options as icon-and-name rows from item_mine_setting and passes the tapped row's
 * position to the OnRecyclerViewClickListener, leaving the action to the host.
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
import com.valretro.app.bean.SettingOption
import com.valretro.app.inf.OnRecyclerViewClickListener

/**
 * 我的：设置列表
 */
class MineSettingAdapter(private var context: Context, private var mList: MutableList<SettingOption>?, private var onClick: OnRecyclerViewClickListener) : RecyclerView.Adapter<MineSettingAdapter.Companion.ViewHolder>() {

    companion object {
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivIcon: ImageView = itemView.findViewById(R.id.item_icon)
            val tvName: TextView = itemView.findViewById(R.id.item_name)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mine_setting, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mList!![position]
        // icon is used as a drawable resource id.
        holder.ivIcon.setImageResource(bean.icon)
        holder.tvName.text = bean.name
        // The whole row is clickable, and the listener receives the bound position, not an option
        // id.
        holder.itemView.setOnClickListener { onClick.click(position) }
    }

    override fun getItemCount(): Int {
        // A null list shows an empty settings list instead of failing.
        return if (mList == null) 0 else mList!!.size
    }
}
