/*
 * Shows a ranked list of books in a RecyclerView, where each row's place in the list decides its
 * rank number, badge and colour. The adapter keeps one reference to a nullable book list that
 * callers can replace with setList or empty with clearList, and both trigger a full redraw.
 * Binding fills the row's views from the book at that position, and a tap hands that book's id to
 * the click listener given at construction.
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
import com.valretro.app.bean.Book
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.other.GlideRoundedCornersTransform
import com.valretro.app.utils.FontUtils
import com.valretro.app.utils.QUtils

class BookRankingAdapter : RecyclerView.Adapter<BookRankingAdapter.Companion.InsideOtherViewHolder> {

    /**
     * The caller's list is kept by reference, so clearList empties the caller's own list too.
     */
    private var list: MutableList<Book>? = null
    private var context: Context
    private var onClick: OnRecyclerViewClickListener

    constructor(context: Context, list: MutableList<Book>?,onClick: OnRecyclerViewClickListener) : super() {
        this.context = context
        this.list = list
        this.onClick = onClick
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InsideOtherViewHolder {
        return InsideOtherViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_book_ranking, parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows, so onBindViewHolder is not reached while no list is
        // set.
        return if (list == null) 0 else list!!.size
    }

    override fun onBindViewHolder(holder: InsideOtherViewHolder, position: Int) {
        // Relies on the list being non-null here, which holds whenever getItemCount reported rows.
        val book: Book = list!![position]

        QUtils.loadImage(
            holder.ivCover, book.pic, GlideRoundedCornersTransform(
                context,
                2f,
                GlideRoundedCornersTransform.CornerType.ALL
            )
        )
        holder.tvName.text = book.name
        FontUtils.setTextBold(holder.tvName)
        holder.tvAuthor.text = book.author.toString()
        holder.tvRanking.text = ""
        // Fixes the rank label to a 16dp width, converted to pixels by QUtils.dip2px.
        holder.tvRanking.layoutParams.width = QUtils.dip2px(context, 16F)
        holder.tvState.text = book.state
        // Prefixes the hit count with a popularity label, so 1200 hits shows as "人气1200".
        holder.tvPopularity.text = "人气" + book.hits
        // Ranks are 1-based, so position 0 shows "1" and position 3 shows "4".
        holder.tvRanking.text = (position + 1).toString()
        // The first three places get their own badge and colour
        when (position) {
            // Every branch sets both the drawable and the text colour because holders are
            // recycled, and a reused row would otherwise keep a top-three badge. The drawable goes
            // in the top slot, above the number.
            0 -> {
                holder.tvRanking
                    .setCompoundDrawablesWithIntrinsicBounds(
                        null
                        , context.getDrawable(R.mipmap.icon_ranking_num_one)
                        , null
                        , null
                    )
                holder.tvRanking.setTextColor(context.getColor(R.color.color_ffc))
            }
            1 -> {
                holder.tvRanking
                    .setCompoundDrawablesWithIntrinsicBounds(
                        null
                        , context.getDrawable(R.mipmap.icon_ranking_num_two)
                        , null
                        , null
                    )
                holder.tvRanking.setTextColor(context.getColor(R.color.color_c7))
            }
            2 -> {
                holder.tvRanking
                    .setCompoundDrawablesWithIntrinsicBounds(
                        null
                        , context.getDrawable(R.mipmap.icon_ranking_num_three)
                        , null
                        , null
                    )
                holder.tvRanking.setTextColor(context.getColor(R.color.color_ff96))
            }
            else -> {
                holder.tvRanking
                    .setCompoundDrawablesWithIntrinsicBounds(
                        null
                        , context.getDrawable(R.mipmap.icon_ranking_num_four)
                        , null
                        , null
                    )
                holder.tvRanking.setTextColor(context.getColor(R.color.color_e4))
            }
        }
        // Re-set on every bind so the listener captures the book now at this position and not one
        // from an earlier binding.
        holder.layout.setOnClickListener(View.OnClickListener {
            onClick.click(book.id)
        })
    }

    /**
     * Swaps in the new reference without copying, and redraws every row.
     */
    fun setList( list: MutableList<Book>?) {
        this.list = list
        notifyDataSetChanged()
    }
    /**
     * Clears the held list in place, and does nothing when no list is set.
     */
    fun clearList() {
        if (this.list != null) {
            this.list!!.clear()
            notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * Declared inside the companion object, so the holder has no access to the adapter
         * instance. Each row's views are looked up once, when the holder is created.
         */
        class InsideOtherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val layout = itemView.findViewById<ConstraintLayout>(R.id.item_root)
            val ivCover = itemView.findViewById<ImageView>(R.id.item_iv_cover)
            val tvName = itemView.findViewById<TextView>(R.id.item_tv_name)
            val tvAuthor = itemView.findViewById<TextView>(R.id.item_tv_author)
            val tvRanking = itemView.findViewById<TextView>(R.id.item_tv_ranking)
            val tvPopularity = itemView.findViewById<TextView>(R.id.item_tv_popularity)
            val tvState = itemView.findViewById<TextView>(R.id.item_tv_state)

        }
    }
}
