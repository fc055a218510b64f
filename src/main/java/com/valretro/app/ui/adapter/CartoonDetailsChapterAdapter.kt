/*
 * Binds chapters into rows with a rounded thumbnail, a name and a lock overlay driven by the
 * chapter's pay value. setPic stores a fallback picture for chapters whose own pic is empty. It
 * does not redraw, so the fallback only appears in rows bound afterwards, for example after
 * setList. A thumbnail tap reports the row position to OnRecyclerViewClickListener.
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
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.other.GlideRoundedCornersTransform
import com.valretro.app.utils.QUtils

class CartoonDetailsChapterAdapter(
    var mContext: Context,
    private var mList: List<Chapter>?,
    var onClick: OnRecyclerViewClickListener
) : RecyclerView.Adapter<CartoonDetailsChapterAdapter.Companion.ViewHolder>() {
    /**
     * Fallback image used for any chapter whose pic is the empty string; it stays empty until
     * setPic is called.
     */
    private var mPic: String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext)
            .inflate(R.layout.item_cartoon_details_chapter, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Bind only happens when getItemCount is above zero, which requires mList to be non-null.
        val chapter = mList!![position]
        // Chapters without their own picture fall back to the shared one.
        QUtils.loadImage(
            holder.ivImg,
            if (chapter.pic != "") chapter.pic else mPic,
            GlideRoundedCornersTransform(
                mContext,
                3f,
                GlideRoundedCornersTransform.CornerType.ALL
            )
        )
        holder.tvName.text = chapter.name

        // pay 0 hides the overlay, pay 3 shows it with the unlock icon, and any other value shows
        // it with the lock icon; each branch sets both fields so recycled rows do not keep stale
        // state.
        if (chapter.pay == 0) holder.layout.visibility = View.GONE
        else if (chapter.pay == 3) {
            holder.layout.visibility = View.VISIBLE
            holder.ivLock.setImageDrawable(mContext.getDrawable(R.mipmap.icon_unlock_white))
        } else {
            holder.ivLock.setImageDrawable(mContext.getDrawable(R.mipmap.icon_lock_white))
            holder.layout.visibility = View.VISIBLE
        }

        // The position is captured at bind time, so the reported index matches mList only until
        // the list changes without a rebind.
        holder.ivImg.setOnClickListener {
            onClick.click(position)
        }
    }

    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }

    fun setList(list: List<Chapter>?) {
        mList = list
        notifyDataSetChanged()
    }

    /**
     * Only rows bound after this call use the new fallback, because it triggers no refresh.
     */
    fun setPic(pic: String) {
        mPic = pic
    }

    companion object Companion {
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var ivImg: ImageView = itemView.findViewById(com.halihali.app.R.id.item_img)
            var ivLock: ImageView = itemView.findViewById(R.id.iv_lock)
            var tvName: TextView = itemView.findViewById(com.halihali.app.R.id.item_name)
            var layout: RelativeLayout = itemView.findViewById(R.id.lock_layout)
        }
    }
}
