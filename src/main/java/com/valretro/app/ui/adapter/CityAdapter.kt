/*
 * Binds one module row per BookType: a title, a more link, and a nested RecyclerView whose layout
 * and adapter depend on tplid. Only row 0 can hold the banner ad. The more link and the nested
 * adapters all report to the shared click listener with the module's position. setList swaps the
 * whole list and redraws every row.
 */
package com.valretro.app.ui.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.bean.BookType
import com.valretro.app.inf.OnRecyclerViewIndexTypeClick
import com.valretro.app.utils.QUtils
import com.zj.zjsdk.ad.ZjBannerAd

/**
 * 书城模块列表：每个模块按模板（tplid）选用内部的书籍 adapter
 * 第一个模块上方为横幅广告（初始化参数 banner 类型为 1 时）
 */
class CityAdapter(
    private var context: Context,
    private var list: List<BookType>,
    private var click: OnRecyclerViewIndexTypeClick
) : RecyclerView.Adapter<CityAdapter.Companion.ModuleViewHolder>() {

    companion object {
        class ModuleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvName: TextView = itemView.findViewById(R.id.item_tv_name)
            val tvMore: TextView = itemView.findViewById(R.id.item_tv_more)
            val rv: RecyclerView = itemView.findViewById(R.id.item_rv)
            val flBanner: FrameLayout = itemView.findViewById(R.id.item_fl_banner)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModuleViewHolder {
        return ModuleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_city_module, parent, false))
    }

    override fun onBindViewHolder(holder: ModuleViewHolder, position: Int) {
        val module = list[position]
        // Read on every bind. A missing init bean, ads list or banner hides the banner.
        val banner = QUtils.getInitBean()?.adsList?.banner
        if (position == 0 && banner?.type == 1) {
            holder.flBanner.visibility = View.VISIBLE
            // Clears the container first, so a rebound row 0 never stacks a second ad.
            holder.flBanner.removeAllViews()
            ZjBannerAd(context as Activity, banner.appid, CityBannerAdListener(), holder.flBanner).loadAd()
        } else {
            holder.flBanner.visibility = View.GONE
        }
        // The nested adapters get their own mutable copy of the books.
        val books = module.books.toMutableList()
        holder.tvName.text = module.name
        // Template 0 has no more link.
        holder.tvMore.visibility = if (module.tplid == 0) View.GONE else View.VISIBLE
        // Reports TYPE_MORE with index 0 for the bound position.
        holder.tvMore.setOnClickListener { click.click(position, 0, OnRecyclerViewIndexTypeClick.TYPE_MORE) }
        // Templates 1, 2 and 5 use a vertical list, and 3 and 4 use a 4-column grid. Any other
        // tplid, 0 included, uses a 3-column grid with TYPE_FIRST.
        val (manager, adapter) = when (module.tplid) {
            1 -> LinearLayoutManager(context) to RecommendModuleOneAdapter(context, books, position, click)
            2 -> LinearLayoutManager(context) to CityModuleTwoAdapter(context, books, books, position, click)
            3 -> GridLayoutManager(context, 4) to CityModuleThreeAdapter(context, books, position, click)
            4 -> GridLayoutManager(context, 4) to RecommendModuleFourAdapter(context, books, position, click)
            5 -> LinearLayoutManager(context) to RecommendModuleFiveAdapter(context, books, position, click)
            else -> GridLayoutManager(context, 3) to InsideRecommendAdapter(context, books, InsideRecommendAdapter.TYPE_FIRST, position, click)
        }
        // A new layout manager and adapter are created on every bind, so a recycled row never
        // keeps the previous module's template.
        holder.rv.layoutManager = manager
        holder.rv.adapter = adapter
    }

    override fun getItemCount(): Int = list.size

    fun setList(list: List<BookType>) {
        this.list = list
        notifyDataSetChanged()
    }
}
