/*
 * Lists cast target devices by friendlyName, and replaces BaseQuickAdapter's child-view click
 * binding so each click finds its row through adapterPosition.
 */
package com.valretro.app.ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dcloud.oxeplayer.upnp.upnp.Device
import com.valretro.app.R

/**
 * 投屏设备列表
 */
class DeviceAdapter : BaseQuickAdapter<Device, BaseViewHolder>(R.layout.item_device) {

    override fun convert(holder: BaseViewHolder, item: Device) {
        holder.setText(R.id.item_name, item.friendlyName)
    }

    // 子控件点击按 adapterPosition 回调（BRVAH 3.0.14 读取的 bindingAdapterPosition 在 recyclerview 1.1.0 中没有）
    override fun bindViewClickListener(viewHolder: BaseViewHolder, viewType: Int) {
        for (id in getChildClickViewIds()) {
            // Ids whose view is absent from this item layout are skipped by the safe call.
            viewHolder.itemView.findViewById<View>(id)?.setOnClickListener { v ->
                val position = viewHolder.adapterPosition
                // NO_POSITION means the holder no longer maps to a row, so the click is dropped.
                // Header rows are subtracted so the callback gets the data index, e.g. one header
                // and adapter position 3 give item 2.
                if (position != RecyclerView.NO_POSITION) setOnItemChildClick(v, position - headerLayoutCount)
            }
        }
    }
}
