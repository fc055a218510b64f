/*
 * Shows Book entries as inside_other rows with a cover, a bold name, the author, a
 * word-count-and-tags line, the text and a hit count. A tap on a row's ConstraintLayout root calls
 * OnRecyclerViewIndexTypeClick.click(index, position, 0). Here index is the value fixed at
 * construction and 0 is a constant third argument. setList swaps in a new list and clearList
 * empties the current one in place. Both then call notifyDataSetChanged.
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
import com.valretro.app.inf.OnRecyclerViewIndexTypeClick
import com.valretro.app.other.GlideRoundedCornersTransform
import com.valretro.app.utils.FontUtils
import com.valretro.app.utils.QUtils

class InsideOtherAdapter(
    private var context: Context, private var list: MutableList<Book>?,
    private var index: Int, private var onRecyclerViewIndexTypeClick: OnRecyclerViewIndexTypeClick
) :
    RecyclerView.Adapter<InsideOtherAdapter.Companion.InsideOtherViewHolder>() {

    companion object
    {
        // The views are looked up once per created row, and the !! makes a missing id in
        // inside_other fail at creation rather than at bind time.
        class InsideOtherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivIcon = itemView.findViewById<ImageView>(R.id.insideOther_iv_icon)!!
            val tvAuthor = itemView.findViewById<TextView>(R.id.tv_author)!!
            val tvName = itemView.findViewById<TextView>(R.id.insideOther_tv_name)!!
            val tvMessage = itemView.findViewById<TextView>(R.id.tv_book_message)!!
            val tvText = itemView.findViewById<TextView>(R.id.insideOther_tv_text)!!
            val tvHits = itemView.findViewById<TextView>(R.id.insideOther_tv_hits)!!
            val root = itemView.findViewById<ConstraintLayout>(R.id.insideOther_root)!!
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InsideOtherViewHolder {
        return InsideOtherViewHolder(LayoutInflater.from(context)
            .inflate(R.layout.inside_other, parent, false))
    }


    override fun onBindViewHolder(holder: InsideOtherViewHolder, position: Int) {

        val book = list!![position]
        QUtils.loadImage(
            holder.ivIcon,
            list!![position].pic,
            GlideRoundedCornersTransform(context, 4f, GlideRoundedCornersTransform.CornerType.ALL)
        )
        holder.tvName.text = list!![position].name
        FontUtils.setTextBold(holder.tvName)
        holder.tvAuthor.text = list!![position].author.toString()
        // Tags are joined with "/" in list order, so ["a","b","c"] gives "a/b/c". A null or empty
        // tag list leaves tagText as "".
        var tagText = ""
        if (book.tags != null && !book.tags.isNullOrEmpty()) {
            for (tag in book.tags!!) {
                tagText = if (tagText == "") {
                    tag
                } else {
                    tagText + "/" + tag
                }
            }
        }
        // textNum and the tags are separated by three spaces, for example "12000   a/b/c". With no
        // tags, the line ends in those three spaces.
        holder.tvMessage.text = book.textNum.toString() + "   " + tagText

        holder.tvText.text = list!![position].text
        // The hit text is whatever Book.addHits() returns, and it is called again on every bind of
        // this row.
        holder.tvHits.text = list!![position].addHits()
        holder.root.setOnClickListener {
            onRecyclerViewIndexTypeClick.click(index, position, 0)
        }
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    fun setList(list: MutableList<Book>?) {
        this.list = list
        notifyDataSetChanged()
    }
    /**
     * clear() empties the same list object the adapter holds, so any caller keeping that reference
     * sees it emptied too. A null list is left as is, and no refresh is sent.
     */
    fun clearList()
    {
        if (list != null) {
            list!!.clear()
            notifyDataSetChanged()
        }
    }

}
