/*
 * Shows price options for a coin top-up when mType is 1, or for a VIP top-up for any other mType,
 * and keeps one row highlighted. Each row shows the price with a smaller currency sign and a title
 * that depends on mType. In VIP mode, only the first row shows a discount tag. A tap first reports
 * the position to onClick, then moves selectIndex there and rebinds every row so the highlight
 * follows.
 */
package com.valretro.app.ui.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.R
import com.valretro.app.bean.VipBean
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.utils.FontUtils
import com.valretro.app.utils.QUtils

/**
 * VIP充值选择
 */
class VipRechargeSelectAdapter(
    private var context: Context,
    private var mList: List<VipBean>?,
    private var onClick: OnRecyclerViewClickListener,
    private var mType: Int = 0
) :
    RecyclerView.Adapter<VipRechargeSelectAdapter.Companion.ViewHolder>() {

    companion object {
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val layout: ConstraintLayout = itemView.findViewById(R.id.item_layout)
            val tvTitle: TextView = itemView.findViewById(R.id.item_title)
            val tvNum: TextView = itemView.findViewById(R.id.item_num)
            val tvDiscounts: TextView = itemView.findViewById(R.id.item_discounts)
        }
    }

    fun setSelectedIndex(index: Int) {
    }

    /**
     * Starts at 0, so the first row is highlighted before any tap. Only the row click listener
     * changes it.
     */
    private var selectIndex: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_vip_recharge, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mList!![position]
        FontUtils.setTextBold(holder.tvTitle)
        // 设置第一个字符字号为11sp
        val spannableString =
            SpannableString("¥" + bean.money)
        // The span covers characters 0 to 1, which is only the currency sign. A money of 30
        // therefore shows the sign at 11sp and "30" at the TextView's own size.
        spannableString.setSpan(
            AbsoluteSizeSpan(QUtils.sp2px(context, 11)),
            0,
            1,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        holder.tvNum.text = spannableString
        if (mType == 1) {
            // 金币充值
            holder.tvTitle.text = bean.cion.toString() +"金币"
            holder.tvDiscounts.visibility = View.GONE
        } else {
            // vip 充值
            holder.tvTitle.text = bean.name
            if (position == 0) {
                holder.tvDiscounts.visibility =View.VISIBLE
            } else {
                holder.tvDiscounts.visibility =View.GONE
            }
        }
        // Both branches set a background, so a recycled row never keeps a stale selected look.
        if (selectIndex == position) {
            holder.layout.background = context.getDrawable(R.drawable.bg_item_vip_selected_8)
        } else {
            holder.layout.background = context.getDrawable(R.drawable.bg_item_vip_unselected_8)
        }
        holder.layout.setOnClickListener {
            onClick.click(position)
            selectIndex = position
            // A full rebind is needed because both the old and the new selected rows must redraw,
            // and the old position is not kept.
            notifyDataSetChanged()
        }

    }

    override fun getItemCount(): Int {
        return if (null == mList) 0 else mList!!.size
    }

}
