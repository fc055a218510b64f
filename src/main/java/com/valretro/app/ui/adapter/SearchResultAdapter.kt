/*
 * Binds Book search results into item_search_result rows showing a cover, name, author, score and
 * text, and reports a tapped row to the listener by its position. The list can start null, in
 * which case getItemCount is 0 and nothing binds. setList swaps in a new list and redraws every
 * row. Covers load through QUtils.loadImage with a GlideRoundedCornersTransform built from 4f and
 * CornerType.ALL.
 */
package com.valretro.app.ui.adapter

import android.app.Activity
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
import com.valretro.app.utils.QUtils

class SearchResultAdapter constructor(
    private var context: Activity,
    private var list: List<Book>?,
    private var click: OnRecyclerViewClickListener
) : RecyclerView.Adapter<SearchResultAdapter.Companion.SearchResultViewHolder>() {

    companion object {
        /**
         * Declared inside the companion object; each view is looked up once, when the holder is
         * built.
         */
        class SearchResultViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivIcon: ImageView = itemView.findViewById(R.id.itemResult_iv_icon)
            val tvName: TextView = itemView.findViewById(R.id.itemResult_tv_name)
            val tvAuthor: TextView = itemView.findViewById(R.id.itemResult_tv_author)
            val tvText: TextView = itemView.findViewById(R.id.itemResult_tv_text)
            val tvScore: TextView = itemView.findViewById(R.id.itemResult_tv_score)
            val root: ConstraintLayout = itemView.findViewById(R.id.itemResult_root)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultViewHolder {
        return SearchResultViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_result, parent, false))
    }

    override fun onBindViewHolder(holder: SearchResultViewHolder, position: Int) {
        // The cover box is reset on every bind to 70 by 96 dp, converted to pixels by
        // QUtils.dip2px, so a recycled row keeps the same image size whatever the layout file set.
        val params = holder.ivIcon.layoutParams as ConstraintLayout.LayoutParams
        params.width = QUtils.dip2px(context, 70f)
        params.height = QUtils.dip2px(context, 96f)
        holder.ivIcon.layoutParams = params
        QUtils.loadImage(holder.ivIcon, list!![position].pic, GlideRoundedCornersTransform(context, 4f, GlideRoundedCornersTransform.CornerType.ALL))
        holder.tvName.text = list!![position].name
        holder.tvAuthor.text = list!![position].author
        // The score gets the 分 character appended, so a score of 9 shows as 9分.
        holder.tvScore.text = "${list!![position].score}分"
        holder.tvText.text = list!![position].text

        // The listener receives the position captured when this row was bound.
        holder.root.setOnClickListener {
            click.click(position)
        }
    }

    /**
     * Returns 0 while the list is null, so the list!! reads above only run once a list exists.
     */
    override fun getItemCount(): Int = list?.size ?: 0

    fun setList(list: List<Book>) {
        this.list = list
        notifyDataSetChanged()
    }
}
