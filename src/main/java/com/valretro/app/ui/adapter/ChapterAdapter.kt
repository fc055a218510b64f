/*
 * Shows a list of Chapter items in a RecyclerView. Each row has a shortened name, a status label
 * or lock icon, and, in comic mode, an image. The adapter keeps its own list in mList, which is
 * filled at construction; setList replaces it and setSort reverses it in place, and both redraw
 * every row. A row's status first asks SqlDataUtils whether the chapter's zid is cached, and reads
 * the pay field only when it is not. Row taps go to the listener with the row position and that
 * chapter's pay value.
 */
package com.valretro.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.R
import com.valretro.app.bean.Chapter
import com.valretro.app.inf.OnRecyclerViewIndexClick
import com.valretro.app.other.GlideRoundedCornersTransform
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.SqlDataUtils

class ChapterAdapter(private val context: Context, list: List<Chapter>?, private val recycleViewClickListener: OnRecyclerViewIndexClick?) :
    RecyclerView.Adapter<ChapterAdapter.ChapterViewHolder>() {

    /**
     * The adapter's own ArrayList, filled from the constructor list, so setList and setSort change
     * it and not the caller's list. It is set in init and is not null after that.
     */
    private var mList: MutableList<Chapter>? = null
    /**
     * Only the value "comic" turns on image loading and makes the item image visible in
     * onBindViewHolder.
     */
    var mType:String=""
    /**
     * Fallback image address, used only in comic mode when the chapter's own pic is empty; if both
     * are empty, no image load is started.
     */
    var mUrl:String=""

    class ChapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvName: TextView = itemView.findViewById(R.id.itemChapter_tv_name)
        var tvFree: TextView = itemView.findViewById(R.id.itemChapter_tv_free)
        var ivLock: ImageView = itemView.findViewById(R.id.itemChapter_iv_lock)
        var ivImg: ImageView = itemView.findViewById(com.halihali.app.R.id.item_img)
        var layoutRoot: RelativeLayout = itemView.findViewById(R.id.itemChapter_layout_root)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChapterViewHolder {
        return ChapterViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chapter_dir, null, false))
    }

    override fun onBindViewHolder(holder: ChapterViewHolder, position: Int) {
        var name = mList!![position].name
        // Names over 20 characters keep their first 20 and get "..." appended, so a 25-character
        // name is shown as 23 characters.
        if (name.length > 20) {
            name = name.substring(0,20)
            name+="..."
        }
        holder.tvName.text = name


        // 设置图标/文字
        if (SqlDataUtils.selectComicCache(mList!![position].zid)) {
            holder.tvFree.visibility = View.VISIBLE
            holder.tvFree.text = "已缓存"
            holder.ivLock.visibility = View.GONE

        }else {
            // Not cached: pay 0 shows the free label, pay 3 shows the unlock icon, and any other
            // value shows the lock icon.
            if (mList!![position].pay == 0) {
                // 免费
                holder.tvFree.visibility = View.VISIBLE
                holder.tvFree.text = "免费"
                holder.ivLock.visibility = View.GONE
            }else if (mList!![position].pay == 3) {
                holder.tvFree.visibility = View.GONE
                holder.ivLock.visibility = View.VISIBLE
                holder.ivLock.setImageDrawable(context.getDrawable(R.mipmap.icon_unlock))
            } else {
                holder.ivLock.setImageDrawable(context.getDrawable(R.mipmap.icon_lock))
                holder.tvFree.visibility = View.GONE
                holder.ivLock.visibility = View.VISIBLE
            }
        }

        if (mType=="comic") {
            //加载图像
            if (mList!![position].pic != "") {
                // The chapter's own pic wins; mUrl is tried only when pic is empty.
                QUtils.loadImage(
                    holder.ivImg,
                    mList!![position].pic,
                    GlideRoundedCornersTransform(context, 4f, GlideRoundedCornersTransform.CornerType.ALL)
                )
            }else if (mUrl!=""){
                QUtils.loadImage(
                    holder.ivImg,
                    mUrl,
                    GlideRoundedCornersTransform(context, 4f, GlideRoundedCornersTransform.CornerType.ALL)
                )
            }

            holder.ivImg.visibility = View.VISIBLE
            // The listener gets the bound position and the pay value read from mList at that
            // position when the tap happens.
            holder.layoutRoot.setOnClickListener { recycleViewClickListener?.click(position, mList!![position].pay) }
        } else {
            holder.layoutRoot.setOnClickListener { recycleViewClickListener?.click(position, mList!![position].pay) }

        }

    }

    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }

    /**
     * Copies the constructor list; a null list leaves the adapter empty instead of throwing.
     */
    init {
        mList = ArrayList()
        if (list != null) {
            mList!!.addAll(list)
        }
    }

    /**
     * Replaces all rows; a null list throws at the !! after the old rows have already been
     * cleared.
     */
    fun setList(list: List<Chapter>?) {
        mList!!.clear()
        mList!!.addAll(list!!)
        notifyDataSetChanged()
    }

    /**
     * Reverses the current order in place, so a second call restores the first order.
     */
    fun setSort() {
        mList!!.reverse()
        notifyDataSetChanged()
    }

}
