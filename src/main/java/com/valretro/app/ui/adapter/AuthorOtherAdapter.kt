/*
 * Binds a nullable list of Book.BottomBook entries into rows inflated from include_high_head. Each
 * row sizes its cover to the screen, loads the book's pic with 4f rounded corners and shows its
 * name. Taps on the cover are passed to the listener as the row position. setList replaces the
 * list and triggers a full redraw, and the row count is 0 while the list is null.
 */
package com.valretro.app.ui.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.R
import com.valretro.app.bean.Book
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.other.GlideRoundedCornersTransform
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.ScreenUtils

class AuthorOtherAdapter(
    private var context: Context,
    private var list: List<Book.BottomBook>?,
    private var onRecyclerViewClickListener: OnRecyclerViewClickListener
) : RecyclerView.Adapter<AuthorOtherAdapter.Companion.AuthorOtherViewHolder>() {

    companion object {

        /**
         * Looks up the five child views once per holder, so each bind only sets values on cached
         * references.
         */
        class AuthorOtherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvBookName: TextView
            val tvScore: TextView
            val tvText: TextView
            val ivIcon: ImageView
            val tvState: TextView

            init {
                tvBookName = itemView.findViewById(R.id.itemCityScore_tv_bookName)
                tvScore = itemView.findViewById(R.id.itemCityScore_tv_score)
                tvText = itemView.findViewById(R.id.itemCityScore_tv_text)
                ivIcon = itemView.findViewById(R.id.itemCityScore_iv_icon)
                tvState = itemView.findViewById(com.halihali.app.R.id.tv_state)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AuthorOtherViewHolder {
        return AuthorOtherViewHolder(LayoutInflater.from(context).inflate(R.layout.include_high_head, parent, false))
    }

    override fun onBindViewHolder(holder: AuthorOtherViewHolder, position: Int) {
        val book = list!![position]
        // The cover width is 30% of the display width and the height keeps a 4:5 ratio; e.g. a
        // width reading of 1080 gives 324 wide and 405 tall.
        var layoutParams = holder.ivIcon.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.width = (ScreenUtils.getDmWidth() * 0.3f).toInt()
        layoutParams.height = (layoutParams.width * 1.25f).toInt()
        QUtils.loadImage(
            holder.ivIcon,
            book.pic,
            GlideRoundedCornersTransform(context, 4f, GlideRoundedCornersTransform.CornerType.ALL)
        )

        var drawable = GradientDrawable()
        drawable.setColor(ResourcesCompat.getColor(context.resources, R.color.color_f4, null))
        val radius = QUtils.dip2px(context, 10f).toFloat()
        // cornerRadii takes x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // this rounds only the right-hand corners by 10 dp converted to px.
        drawable.cornerRadii = floatArrayOf(0f, 0f, radius, radius, radius, radius, 0f, 0f)

        holder.tvBookName.text = book.name
        holder.ivIcon.setOnClickListener {
            onRecyclerViewClickListener.click(position)
        }
    }

    override fun getItemCount(): Int {
        return list?.let {
            return list!!.size
        } ?: 0
    }

    fun setList(list: List<Book.BottomBook>?) {
        this.list = list
        notifyDataSetChanged()
    }
}
