/*
 * Shows a list of BookType sections, each with a title, a "more" link and a MyGridView whose cells
 * come from CartoonShowAdapter. getItemViewType picks the layout by row: row 2 uses the banner
 * layout, where the first book is drawn large and the others fill a 3-column grid; every other row
 * uses the common layout, with 2 columns on row 0 and 3 elsewhere. Taps go to
 * OnRecyclerViewIndexTypeClick. A "more" tap passes the section position with TYPE_MORE, and a
 * book tap passes 0, the book id and 2. setList and clearData change the data and then redraw
 * every row.
 */
package com.valretro.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.R
import com.valretro.app.bean.BookType
import com.valretro.app.inf.OnRecyclerViewIndexTypeClick
import com.valretro.app.other.GlideRoundedCornersTransform
import com.valretro.app.ui.view.MyGridView
import com.valretro.app.utils.QUtils

class CartoonAdapter(private var context: Context?, private var list: MutableList<BookType>?, private var onRecyclerViewIndexTypeClick: OnRecyclerViewIndexTypeClick) :
RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Column count passed to the grid and to CartoonShowAdapter; dealCommonModule overwrites it on
     * every bind, so a value set from outside does not last past the next common row.
     */
    var imageType = 3
    /**
     * Only the value "book" has an effect: it hides the "more" link for sections whose tplid is 0.
     */
    var moduleType = "book"

    companion object Companion {
        class BigImgViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
            val titleName = itemview.findViewById<TextView>(R.id.item_tv_name)
            val more = itemview.findViewById<TextView>(R.id.item_tv_more)
            val cartoonImg = itemview.findViewById<ImageView>(R.id.iv_big_img)

            val cartoonName = itemview.findViewById<TextView>(R.id.item_cartoon_name)
            val cartoonScore = itemview.findViewById<TextView>(R.id.item_score)
            val cartoonDescribe = itemview.findViewById<TextView>(R.id.item_cartoon_describe)

            val gr = itemview.findViewById<MyGridView>(R.id.item_gr)
        }

        class CommonViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
            val titleName = itemview.findViewById<TextView>(R.id.item_tv_name)
            val more = itemview.findViewById<TextView>(R.id.item_tv_more)

            val gr = itemview.findViewById<MyGridView>(R.id.item_gr)
        }

        /**
         * Only TYPE_BIG_IMG inflates its own layout; the other two types share CommonViewHolder
         * and differ only in the column count chosen at bind time.
         */
        const val TYPE_BIG_IMG = 0
        const val TYPE_FOUR_IMG = 1
        const val TYPE_SIX_IMG = 2
    }


    override fun getItemCount(): Int {
        // A null list counts as empty, so no rows are bound and the `!!` calls below are never
        // reached.
        return list?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_BIG_IMG) {
            return BigImgViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_cartoon_big_common, parent, false))
        } else {
            return CommonViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_cartoon_common, parent, false))
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatches on the holder class created in onCreateViewHolder, so any view type other
        // than TYPE_BIG_IMG ends up here as a CommonViewHolder.
        if (holder is BigImgViewHolder) {
            dealBigImgModule(holder, position)
        } else {
            dealCommonModule(holder as CommonViewHolder, position)
        }
    }

    // The first book is shown as a large banner, the rest go into the grid below it.
    private fun dealBigImgModule(
        holder: BigImgViewHolder,
        position: Int
    ) {
        holder.titleName.text = list!![position].name
        // The section's books must be non-null and hold at least one entry, because book 0 is the
        // banner.
        val book = list!![position].books!![0]
        QUtils.loadImage(
            holder.cartoonImg,
            book.picBanner, GlideRoundedCornersTransform(
                context!!,
                3f, GlideRoundedCornersTransform.CornerType.ALL
            )

        )
        holder.cartoonName.text = book.name
        holder.cartoonScore.text = "${book.score}分"
        holder.cartoonDescribe.text = book.text

        holder.gr.numColumns = 3
        // The grid gets books 1 to the end as a subList view. For example, 7 books give one banner
        // and 6 grid cells, and a single book leaves the grid empty.
        holder.gr.adapter =
            CartoonShowAdapter(context!!, list!![position].books!!.subList(1, list!![position].books!!.size), 3)

        // The listener captures the adapter position at bind time, so it stays correct only while
        // list changes are followed by a rebind such as notifyDataSetChanged.
        holder.more.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onRecyclerViewIndexTypeClick.click(position, 0, OnRecyclerViewIndexTypeClick.TYPE_MORE)
            }

        })

        // Visibility is reset first because holders are recycled; otherwise a link hidden for one
        // section would stay hidden in the next section bound to this holder.
        holder.more.visibility = View.VISIBLE
        if(moduleType == "book"){
            if (list!![position].tplid == 0)
                holder.more.visibility = View.GONE
        }

        holder.cartoonImg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onRecyclerViewIndexTypeClick.click(
                    0,
                    list!![position].books!![0].id,
                    2
                )
            }
        })
        holder.gr.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, pos, id ->

                // Grid items start at the second book, the first one is the banner.
                onRecyclerViewIndexTypeClick.click(
                    0,
                    list!![position].books!![pos + 1].id,
                    2
                )
            }
    }

    private fun dealCommonModule(
        holder: CommonViewHolder,
        position: Int
    ) {
        holder.titleName.text = list!![position].name
        // Row 0 gets 2 columns and every other common row gets 3; the same number sizes the
        // CartoonShowAdapter cells.
        imageType = if (position == 0) 2 else 3
        holder.gr.numColumns = imageType
        holder.gr.adapter =
            CartoonShowAdapter(context!!, list!![position].books!!, imageType)
        holder.more.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onRecyclerViewIndexTypeClick.click(position, 0, OnRecyclerViewIndexTypeClick.TYPE_MORE)
            }

        })

        // Reset for recycled holders, as in the banner row.
        holder.more.visibility = View.VISIBLE
        if(moduleType == "book" && list!![position].tplid == 0){
            holder.more.visibility = View.GONE
        }else if(moduleType == "comic"){

        }

        // In this layout the grid holds every book, so the clicked index maps to books[pos] with
        // no offset.
        holder.gr.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, pos, id ->
                onRecyclerViewIndexTypeClick.click(
                    0,
                    list!![position].books!![pos].id,
                    2
                )
            }
    }

    /**
     * Only position 2 gets the banner layout; position 1 and positions from 3 up get TYPE_SIX_IMG.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> {
                TYPE_FOUR_IMG
            }
            2 -> {
                TYPE_BIG_IMG
            }
            else -> {
                TYPE_SIX_IMG
            }
        }
    }

    /**
     * Keeps the caller's list reference rather than a copy, so clearData later empties that same
     * list object.
     */
    fun setList(list: MutableList<BookType>?) {
        this.list = list
        notifyDataSetChanged()
    }

    fun clearData() {
        list?.clear()
        notifyDataSetChanged()
    }
}
