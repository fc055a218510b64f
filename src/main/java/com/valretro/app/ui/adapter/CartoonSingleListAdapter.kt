/*
 * Binds Book items to RecyclerView rows, each showing a rounded banner, the name, the score
 * followed by 分, the state text and the description. The caller's listener receives a book's id
 * when that book's image is tapped, and setList replaces the data and triggers a full rebind.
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
import com.valretro.app.bean.Book
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.other.GlideRoundedCornersTransform
import com.valretro.app.utils.QUtils

class CartoonSingleListAdapter(
    var context: Context,
    private var list: List<Book>?,
    var onRecyclerClick: OnRecyclerViewClickListener
) : RecyclerView.Adapter<CartoonSingleListAdapter.Companion.ViewHolder>() {

    companion object {
        /**
         * All five row views are looked up once when the holder is created, so binding only sets
         * text and images.
         */
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivIcon: ImageView = itemView.findViewById(com.halihali.app.R.id.item_img)
            val tvName: TextView = itemView.findViewById(com.halihali.app.R.id.item_name)
            val tvScore: TextView = itemView.findViewById(R.id.item_score)
            val tvReadUpdate: TextView = itemView.findViewById(R.id.item_read_update)
            val tvDescribe: TextView = itemView.findViewById(R.id.item_describe)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflating against the parent with attachToRoot false gives the row layout parameters
        // from the RecyclerView, which attaches the row itself.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cartoon_list, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val book = list!![position]
        QUtils.loadImage(
            holder.ivIcon,
            book.picBanner,
            GlideRoundedCornersTransform(context, 3f, GlideRoundedCornersTransform.CornerType.ALL)
        )
        holder.tvName.text = book.name
        holder.tvScore.text = "${book.score}分"
        holder.tvReadUpdate.text = book.state
        holder.tvDescribe.text = book.text
        // The listener is set again on every bind, so a recycled holder reports the id of the book
        // it now shows. Only the image responds to taps.
        holder.ivIcon.setOnClickListener {
            onRecyclerClick.click(book.id)
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so no rows are bound until setList provides data.
        return if (list == null) 0 else list!!.size
    }

    fun setList(list: List<Book>?) {
        this.list = list
        notifyDataSetChanged()
    }
}
