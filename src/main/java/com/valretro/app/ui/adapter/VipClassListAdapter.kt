/*
 * Lists VipBean levels, and each row shows an icon, a VIP label, a money amount and a giveTicker
 * count. The bean's index drives both the icon lookup and the label, so index 3 gives the mipmap
 * name icon_vip_3 and the text VIP3. A null list gives zero rows. No taps are handled here.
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
import com.valretro.app.bean.VipBean
import com.valretro.app.utils.ResUtil

class VipClassListAdapter(private var context: Context, private var list: List<VipBean>?) :
    RecyclerView.Adapter<VipClassListAdapter.Companion.InsideOtherViewHolder>() {

    companion object {
        class InsideOtherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvVip = itemView.findViewById<TextView>(R.id.item_vip_text)
            val tvMoney = itemView.findViewById<TextView>(R.id.item_money)
            val tvTicket = itemView.findViewById<TextView>(R.id.item_give_ticket)
            val ivIcon = itemView.findViewById<ImageView>(R.id.item_vip_icon)

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InsideOtherViewHolder {
        return InsideOtherViewHolder(LayoutInflater.from(context).inflate(R.layout.item_vip_class, parent, false))
    }

    override fun onBindViewHolder(holder: InsideOtherViewHolder, position: Int) {
        val bean = list!![position]
        // The icon id is resolved by name at run time rather than at compile time. Every index in
        // the list therefore needs a matching icon_vip_<index> mipmap resource.
        val mipmapId = ResUtil.getMipmapId(context, "icon_vip_${bean.index}")
        holder.ivIcon.setImageDrawable(context.getDrawable(mipmapId))
        holder.tvVip.text = "VIP" + bean.index
        // money and giveTicker are shown through toString, with no number formatting.
        holder.tvMoney.text = bean.money.toString()
        holder.tvTicket.text = bean.giveTicker.toString()
    }

    override fun getItemCount(): Int {
        return if (null == list) {
            0
        } else {
            list!!.size
        }
    }
}
