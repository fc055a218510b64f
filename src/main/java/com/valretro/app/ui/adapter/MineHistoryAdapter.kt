/*
 * Binds a list of VideoBean entries to one of two row layouts, chosen by the adapter-wide mType.
 * Type 1 rows carry a group title, a VIP badge and a selection checkbox; other rows show only a
 * cover and a name. A parallel listState list holds one selection flag per entry, and the
 * constructor and setListData rebuild it whenever the list is set. choose, chooseAll and
 * getDeleteList read or flip these flags by index, and setMode only decides whether the checkbox
 * is drawn. Changes made through the mutators end in notifyDataSetChanged, so every visible row
 * rebinds.
 */
package com.valretro.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.bean.VideoBean
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.other.GlideRoundedCornersTransform
import com.valretro.app.utils.Logger
import com.valretro.app.utils.QUtils
import java.util.Collections

class MineHistoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private var mType: Int = 0
    private var list: List<VideoBean>? = null
    private var context: Context
    /**
     * One flag per entry in list, at the same index; it stays null when the constructor gets a
     * null list, until setListData builds it.
     */
    private var listState: MutableList<Boolean>? = null
    private var mode = false //false为普通模式  true为编辑模式
    /**
     * Scratch flags for the group title; moreViewShow recomputes both from the preceding rows on
     * every bind.
     */
    private var weekTitleShown = false
    private var earlierTitleShown = false
    private var onClick: OnRecyclerViewClickListener

    /**
     * mType defaults to 0, which selects the simple row layout; when listData is non-null every
     * entry starts unselected.
     */
    constructor(context: Context, listData: List<VideoBean>?, clickListener: OnRecyclerViewClickListener, mType: Int = 0) : super() {
        this.context = context
        onClick = clickListener
        list = listData
        this.mType = mType
        if (listData != null) {
            listState = ArrayList()
            for (i in listData.indices) {
                listState!!.add(false)
            }
        }
    }

    /**
     * Every row gets the same type, so one adapter never mixes the two layouts.
     */
    override fun getItemViewType(position: Int): Int {
        return mType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only viewType 1 inflates the grouped history row; any other value falls back to the
        // simple row.
        return if (viewType == 1) {
            MoreViewHolder(LayoutInflater.from(context).inflate(R.layout.item_history, parent, false))
        } else {
            OtherViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mine_history, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MoreViewHolder) {
            moreViewShow(holder, position)

        } else if (holder is OtherViewHolder) {

            otherViewShow(holder, position)
        }
    }

    /**
     * Simple row: a cover with 4f rounded corners and the name, with the extra text hidden.
     */
    private fun otherViewShow(holder: OtherViewHolder, position: Int) {
        val bean = list!![position]

        QUtils.loadImage(
            holder.ivCover, bean.pic,
            GlideRoundedCornersTransform(
                context,
                4f,
                GlideRoundedCornersTransform.CornerType.ALL
            )
        )

        holder.tvName.text = bean.name
        holder.tvOther.visibility = View.GONE

        holder.ivCover.setOnClickListener {
            // Reports the entry's vid rather than its position.
            onClick.click(list!![position].vid)
        }
    }

    private fun moreViewShow(holder: MoreViewHolder, position: Int) {
        val bean = list!![position]
        // 分组标题只在该组的第一行：按本行之前是否已有同组的行
        val week = { b: VideoBean -> b.type == "7" || b.type == "0" }
        // Both scans cover rows 0 to position-1 on each bind, so the cost grows with position;
        // e.g. at position 3 with types "7","1","0" before it, both flags become true and the row
        // hides its title whichever group it is in.
        weekTitleShown = list!!.take(position).any(week)
        earlierTitleShown = list!!.take(position).any { !week(it) }
        Logger.i("mTitle",weekTitleShown.toString() + "---" + position.toString())
        // Types "7" and "0" form the week group and any other value goes to the earlier group; a
        // title shows only on the first row of its group.
        if (bean.type == "7" || bean.type == "0") {
            if (!weekTitleShown) {
                holder.tvTitle.visibility = View.VISIBLE
                weekTitleShown = true
                holder.tvTitle.text = "一周内"

            } else holder.tvTitle.visibility = View.GONE

        } else {
            if (!earlierTitleShown) {
                holder.tvTitle.visibility = View.VISIBLE
                earlierTitleShown = true
                holder.tvTitle.text = "更早"

            } else holder.tvTitle.visibility = View.GONE

        }

        QUtils.loadImage(
            holder.ivCover, bean.pic,
            GlideRoundedCornersTransform(
                context,
                4f,
                GlideRoundedCornersTransform.CornerType.ALL
            )
        )

        holder.tvName.text = bean.name
        // duration is shown through toString, in whatever form VideoBean holds it.
        holder.tvOther.text = bean.duration.toString()

        // The cover, checkbox and row taps can all pass the same position, so the listener cannot
        // tell them apart by its argument.
        holder.ivCover.setOnClickListener {
            if (mType == 1) onClick.click(position)
            else onClick.click(list!![position].vid)
        }

        holder.ivState.setOnClickListener {
            onClick.click(position)
        }

        holder.rootLayout.setOnClickListener {
            onClick.click(position)
        }

        // Only pay equal to 1 shows the VIP badge; hiding it otherwise also clears a badge left
        // over on a recycled row.
        if (bean.pay == 1)
            holder.ivVip.visibility = View.VISIBLE
        else holder.ivVip.visibility = View.GONE

        // Visibility and image are set in every branch because holders are recycled and would
        // otherwise keep the previous row's state.
        if (mode) {
            holder.ivState.visibility = View.VISIBLE
            if (listState!![position])
                holder.ivState.setImageDrawable(context.getDrawable(R.mipmap.icon_checked))
            else
                holder.ivState.setImageDrawable(context.getDrawable(R.mipmap.icon_check_not))
        } else holder.ivState.visibility = View.GONE
    }

    /**
     * Switching mode keeps the selection flags, so entries chosen earlier are still checked when
     * edit mode returns.
     */
    fun setMode(mode: Boolean) {
        this.mode = mode
        weekTitleShown = false
        earlierTitleShown = false
        notifyDataSetChanged()
    }

    /**
     * Toggles one flag; position must lie within the list and listState must exist, or the index
     * access or !! throws.
     */
    fun choose(position: Int) {
        weekTitleShown = false
        earlierTitleShown = false
        listState!![position] = !listState!![position]
        notifyDataSetChanged()
    }

    /**
     * Acts as a toggle: flags [true,false] become [true,true], and [true,true] become
     * [false,false]; an empty or null list does nothing.
     */
    fun chooseAll() {
        if (list == null) return
        if (list!!.size > 0) {
            if (!listState!!.contains(false)) {
                Collections.fill(listState!!, false)
            } else {
                Collections.fill(listState!!, true)
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Pairs each true flag with the entry at the same index, so the result keeps list order; with
     * no flags it returns an empty list.
     */
    fun getDeleteList(): MutableList<VideoBean> {
        if (listState == null) return ArrayList()
        val dList = ArrayList<VideoBean>()
        for (i in listState!!.indices) {
            if (listState!![i]) {
                dList.add(list!![i])
            }
        }
        return dList
    }

    /**
     * The flags are rebuilt before the list is swapped, all unselected, so no selection carries
     * over to a new list.
     */
    fun setListData(list: List<VideoBean>) {
        listState = ArrayList()
        for (i in list.indices) {
            listState!!.add(false)
        }
        this.list = ArrayList()
        this.list = list
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        return if (list == null) 0 else list!!.size
    }

    /**
     * Each holder looks up its views once at creation; every id must exist in the inflated layout,
     * or assigning the null result to the non-null property throws.
     */
    companion object {
        class OtherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivCover: ImageView = itemView.findViewById(R.id.item_img)
            val tvName: TextView = itemView.findViewById(R.id.item_name)
            val tvOther: TextView = itemView.findViewById(R.id.item_other)
        }

        class MoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvTitle: TextView = itemView.findViewById(R.id.item_title)
            val ivCover: ImageView = itemView.findViewById(R.id.item_img)
            val tvName: TextView = itemView.findViewById(R.id.item_name)
            val tvOther: TextView = itemView.findViewById(R.id.item_other)
            val ivVip: ImageView = itemView.findViewById(R.id.item_vip)
            val ivState: ImageView = itemView.findViewById(R.id.item_state)
            val rootLayout: ConstraintLayout = itemView.findViewById(R.id.root_layout)
        }
    }

}
