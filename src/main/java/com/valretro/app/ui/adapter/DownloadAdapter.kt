/*
 * Lists downloaded books with their cover, name, chapter text and, for type 2, the size of the
 * book's comic folder on disk. A parallel list of booleans, listState, holds each row's selection
 * by index. setMode shows the check icons, choose and chooseAll change the flags, and
 * getDeleteList turns the checked flags back into books. setListData rebuilds listState at the new
 * length, so it is the way to replace the data. Taps reach click by position, and long presses
 * reach longClick with the row root, whose tag holds the book id.
 */
package com.valretro.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.bean.BookBean
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.other.GlideRoundedCornersTransform
import com.valretro.app.utils.FileUtils
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.ScreenUtils
import java.util.ArrayList
import java.util.Collections

// 我的下载
class DownloadAdapter(
    var context: Context,
    var list: MutableList<BookBean>?,
    var click: OnRecyclerViewClickListener,
    var longClick: View.OnLongClickListener?,
): RecyclerView.Adapter<DownloadAdapter.ViewHolder>() {

    /**
     * Layout type; 2 selects the large cover and the size label, and any other value selects the
     * small cover.
     */
    private var mType = 0
    /**
     * True while rows show selection icons.
     */
    private var mode = false
    /**
     * One flag per list entry at the same index. It stays null until a non-null list is supplied.
     */
    private var listState: MutableList<Boolean>? = null

    /**
     * Every row starts unchecked.
     */
    init {
        if (list != null) {
            listState = ArrayList()
            for (i in 0 until list!!.size) {
                listState!!.add(false)
            }
        }
    }

    inner class ViewHolder: RecyclerView.ViewHolder {

        var root: ConstraintLayout
        var tvName: TextView
        var tvChapter: TextView
        var ivIcon: ImageView
        var ivState: ImageView
        var tvWebChapter: TextView
        var tvSize: TextView

        constructor(itemView: View) : super(itemView) {
            root = itemView.findViewById(R.id.itemShelf_root)
            tvName = itemView.findViewById(R.id.itemShelf_tv_name)
            tvChapter = itemView.findViewById(R.id.itemShelf_tv_chapter)
            ivIcon = itemView.findViewById(R.id.itemShelf_iv_icon)
            ivState = itemView.findViewById(R.id.itemShelf_iv_state)
            tvWebChapter = itemView.findViewById(R.id.item_read_chapter)
            tvSize = itemView.findViewById(R.id.item_size)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_download, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val bean = list!![position]

        QUtils.loadImage(
            holder.ivIcon, bean.book_img,
            GlideRoundedCornersTransform(
                context, 4f, GlideRoundedCornersTransform.CornerType.ALL
            )
        )
        holder.tvName.text = bean.name

        holder.tvChapter.text = when(true){
            (bean.new_chapter != "") -> "阅读到: ${bean.new_chapter}"
            (bean.cache_num > 0) -> "已缓存${bean.cache_num}章"
            else -> "未阅读"
        }

        // The params are edited in place on every bind, because a reused holder may carry the
        // other type's size.
        val params = holder.ivIcon.layoutParams as ConstraintLayout.LayoutParams
        if (mType==2) {
            // Example: with a 1080 px wide screen the cover is 432 px wide and 324 px high.
            params.width = (ScreenUtils.getDmWidth() * 0.4f).toInt()
            params.height = (params.width * 0.75f).toInt()

            // Measures the files under the app's files/comic/<book id> folder, passing 3 as given,
            // and shows the result with an M suffix.
            val size = FileUtils.getAutoFileOrFilesSize(
                "data/data/${context.packageName}/files/comic/${bean.id}", 3
            )
            holder.tvSize.text = "${size}M"
            holder.tvSize.visibility = View.VISIBLE
        } else {
            params.width = QUtils.dip2px(context,80f)
            params.height = QUtils.dip2px(context,100f)
        }
        holder.tvChapter.visibility = View.VISIBLE
        holder.tvWebChapter.text = "${bean.cache_num} / ${bean.cache_num}"
        holder.tvChapter.text = "${bean.book_state}"
        // This branch sets tvSize visibility last. In selection mode the size is hidden even for
        // type 2, and outside it the size is shown for every type.
        if (mode) {
            holder.ivState.visibility = View.VISIBLE
            holder.tvSize.visibility = View.GONE
            // A checked flag shows icon_checked, and an unchecked flag shows icon_check_not.
            if (listState!![position]) {
                holder.ivState.setBackground(
                    ResourcesCompat.getDrawable(
                        context.resources, R.mipmap.icon_checked, null
                    )
                )
            } else {
                holder.ivState.setBackground(
                    ResourcesCompat.getDrawable(
                        context.resources, R.mipmap.icon_check_not, null
                    )
                )
            }
        } else {
            holder.ivState.visibility = View.GONE
            holder.tvSize.visibility = View.VISIBLE
        }

        holder.root.setOnClickListener {
            click.click(position)
        }
        // The long-click handler receives root, so the book id is stored on root to tell it which
        // book was pressed.
        holder.root.tag = list!![position].id
        holder.root.setOnLongClickListener {
            // Requires longClick to be set; with a null listener a long press throws.
            longClick!!.onLongClick(holder.root)
        }
    }

    override fun getItemCount(): Int {
        return if (list == null) 0 else list!!.size
    }

    fun setListData(list: MutableList<BookBean>) {
        // The new flags are all false and match the new list in length, so any earlier selection
        // is dropped.
        listState = ArrayList()
        for (i in 0 until list.size) {
            listState!!.add(false)
        }
        this.list = list
        notifyDataSetChanged()
    }

    fun setMode(mode: Boolean) {
        this.mode = mode
        // Rebinds all rows so the check icons appear or disappear together.
        notifyDataSetChanged()
    }
    /**
     * No redraw is requested here, so the new type only shows on rows bound after the call.
     */
    fun setType(type: Int) {
        // 2: 漫画
        mType = type
    }

    fun choose(position: Int) {
        // Flips the flag at position: false becomes true and true becomes false.
        listState!![position] = listState!![position]==false
        notifyDataSetChanged()
    }

    fun chooseAll() {
        // A null or empty list leaves the flags unchanged.
        if (list == null || list!!.size <= 0) return
        // 所有item都选了
        if (!listState!!.contains(false)) {
            Collections.fill(listState, false)
        } else {
            Collections.fill(listState, true)
        }
        notifyDataSetChanged()
    }

    /**
     * Walks the flags by index and collects the list entries whose flag is true, in list order. A
     * null listState gives an empty list.
     */
    fun getDeleteList(): MutableList<BookBean> {
        if (listState == null) return mutableListOf()
        val list = mutableListOf<BookBean>()
        for (i in 0 until listState!!.size) {
            if (listState!![i]) {
                list.add(this.list!![i])
            }
        }
        return list
    }
}
