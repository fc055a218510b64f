/*
 * Shows the book shelf as item_shelf tiles, with an edit mode in which books can be selected. A
 * book with id -1 is drawn as the bg_shelf_list_add image with no name; other books show a rounded
 * cover, a name and a new-chapter badge decided by SqlDataUtils.getBookShelf. listState holds one
 * selection flag per list index and is reset to all false whenever a list is set. choose and
 * chooseAll change those flags, and getDeleteList collects the flagged books.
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
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.SqlDataUtils

class ShelfAdapter constructor(
    var context: Context,
    var list: List<Book>,
    var click: OnRecyclerViewClickListener
) : RecyclerView.Adapter<ShelfAdapter.ViewHolder>() {
    private var mode = false

    /**
     * Must match list in size, which init and setListData ensure, because choose and getDeleteList
     * index it by list position.
     */
    private var listState: MutableList<Boolean>? = null

    init {
        list.let {
            listState = mutableListOf()
            for (i in 0 until list.size) {
                listState!!.add(false)
            }
        }
    }

    inner class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var root: ConstraintLayout
        var ivIcon: ImageView
        var tvName: TextView
        var ivState: ImageView
        var ivNewChapter: ImageView
        init {
            root = itemView.findViewById(R.id.itemShelf_root)
            ivIcon = itemView.findViewById(R.id.itemShelf_iv_icon)
            tvName = itemView.findViewById(R.id.itemShelf_tv_name)
            ivState = itemView.findViewById(R.id.itemShelf_iv_state)
            ivNewChapter = itemView.findViewById(R.id.iv_new_chapter)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_shelf, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // 当前书籍
        val book = list[position]
        // 章节更新状态
        if (book.id!=-1){
            // A true result hides the badge and a false one shows it; the id -1 entry skips this
            // check, and its badge is hidden below.
            if (SqlDataUtils.getBookShelf(book.id, book.zName)){
                holder.ivNewChapter.visibility = View.GONE
            }else{
                holder.ivNewChapter.visibility = View.VISIBLE
            }
        }
        if (list[position].id == -1) {
            holder.tvName.visibility = View.GONE
            holder.ivIcon.setImageDrawable(context.getDrawable(R.mipmap.bg_shelf_list_add))
            holder.ivNewChapter.visibility = View.GONE
        } else {
            QUtils.loadImage(holder.ivIcon, list[position].pic, GlideRoundedCornersTransform(context, 4f, GlideRoundedCornersTransform.CornerType.ALL))
            holder.tvName.text = list[position].name
            holder.tvName.visibility = View.VISIBLE

        }

        // In edit mode each real book swaps its badge for a selection icon chosen by its flag.
        if (mode && list[position].id != -1) {
            holder.ivState.visibility = View.VISIBLE
            holder.ivNewChapter.visibility = View.GONE
            if (listState!![position]) {
                holder.ivState.setImageDrawable(context.getDrawable(R.mipmap.icon_edit_selected))
            } else {
                holder.ivState.setImageDrawable(context.getDrawable(R.mipmap.icon_edit_unselected))
            }
        } else {
            holder.ivState.visibility = View.GONE
        }

        holder.root.setOnClickListener { click.click(position) }
    }

    /**
     * Edit mode reports one item fewer, so the last list entry is not shown: with 5 entries, 4
     * tiles appear.
     */
    override fun getItemCount(): Int = if (mode) list.size - 1 else list.size

    fun setListData(list: List<Book>) {
        listState = mutableListOf()
        for (i in 0 until list.size) {
            listState!!.add(false)
        }
        this.list = mutableListOf()
        this.list = list
        notifyDataSetChanged()
    }

    fun setMode(mode: Boolean) {
        this.mode = mode
        notifyDataSetChanged()
    }

    /**
     * Flips one flag and redraws only that tile.
     */
    fun choose(position: Int) {
        listState!![position] = !listState!![position]
        notifyItemChanged(position)
    }

    /**
     * Works as a toggle: if no flag is false, all are cleared, otherwise all are set, so [true,
     * false] becomes [true, true] and then [false, false]. Does nothing on an empty list.
     */
    fun chooseAll() {
        if (list.size > 0) {
            if (!listState!!.contains(false)) {
                listState!!.fill(false)
            } else {
                listState!!.fill(true)
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Returns the books whose flag is true, in list order.
     */
    fun getDeleteList(): List<Book> {
        if (listState == null) {
            return mutableListOf()
        }
        val result: MutableList<Book> = mutableListOf()
        for (i in 0 until listState!!.size) {
            if (listState!![i]) {
                result.add(list[i])
            }
        }
        return result
    }
}
