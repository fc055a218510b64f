/*
 * Binds a nullable mutable list of Book items using one of two layouts. moduleType 1 selects a
 * wide image with author and description text, and any other value selects a cover card.
 * onCreateViewHolder reads moduleType to choose the holder class, and onBindViewHolder dispatches
 * on that holder class to the matching setter. Both setters report a tap as click(0, position, 0).
 * setList swaps the list reference, while clearList empties the current list object in place.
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
import com.valretro.app.utils.QUtils

class ClassifyInsideAdapter(
    var context: Context,
    var mList: MutableList<Book>?,
    var onClick: OnRecyclerViewIndexTypeClick,var moduleType:Int=0
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // viewType is ignored. Every holder created while moduleType is 1 uses the wide layout,
        // and holders created earlier keep their class after moduleType changes.
        if (moduleType == 1){
            holder = LeftBigImgViewHolder(LayoutInflater.from(context).inflate(R.layout.item_left_img_right_text, null, false))
        }else{
            holder = DefaultViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cartoon_cover, null, false))
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val book: Book = mList!![position]
        // The is-checks match the holder class chosen in onCreateViewHolder. Any other holder type
        // is left unbound.
        if (holder is LeftBigImgViewHolder) {
            setLeftBigImgData(holder, book, position)
        } else if (holder is DefaultViewHolder) {
            setDefaultData(holder, book, position)
        }
    }

    //类型1 是左边大图  文字右边
    private fun setLeftBigImgData(
        holder: LeftBigImgViewHolder,
        book: Book,
        position: Int
    ) {
        holder.name.text = book.name
        holder.score.text = book.score+"分"
        val params = holder.img.layoutParams as ConstraintLayout.LayoutParams
        // getDimensionPixelSize rounds the width, while getDimensionPixelOffset truncates the
        // height, so fractional pixel values can differ by one.
        params.width = context.resources.getDimensionPixelSize(R.dimen.dp_190)
        params.height = context.resources.getDimensionPixelOffset(R.dimen.dp_130)
        QUtils.loadImage(
            holder.img,
            book.pic,
            GlideRoundedCornersTransform(context, 3f, GlideRoundedCornersTransform.CornerType.ALL)
        )
        // Reports the fixed values 0 and 0 around the position, so the receiver can tell items
        // apart only by the index.
        holder.rootView.setOnClickListener {
            onClick.click(
                0,
                position, 0
            )
        }
        holder.tvAuthor.text = "${book.author}"
        holder.tvHint.text = book.text
    }


    private fun setDefaultData(
        holder: DefaultViewHolder,
        book: Book,
        position: Int
    ) {
        holder.name.text = book.name
        holder.score.text = book.score+"分"
        val params = holder.img.layoutParams as ConstraintLayout.LayoutParams
        // The default cover card is narrower than the wide layout's image (dp_110 against dp_190),
        // while both share the dp_130 height.
        params.width = context.resources.getDimensionPixelSize(R.dimen.dp_110)
        params.height = context.resources.getDimensionPixelOffset(R.dimen.dp_130)
        QUtils.loadImage(
            holder.img,
            book.pic,
            GlideRoundedCornersTransform(context, 3f, GlideRoundedCornersTransform.CornerType.ALL)
        )
        holder.rootView.setOnClickListener {
            onClick.click(
                0,
                position, 0
            )
        }
    }


    override fun getItemCount(): Int = mList?.size ?: 0

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to that list show
     * up on the next bind.
     */
    fun setList(list: MutableList<Book>?) {
        mList = list
        notifyDataSetChanged()
    }

    /**
     * Calls clear on the stored list, which empties the caller's own list. When mList is null,
     * nothing is cleared and no refresh is sent.
     */
    fun clearList(){
        mList?.let {
            it.clear()
            notifyDataSetChanged()
        }
    }
    companion object{
        class DefaultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var rootView =
                itemView.findViewById<ConstraintLayout>(R.id.item_root)
            var name =
                itemView.findViewById<TextView>(R.id.item_tv_name)
            var img =
                itemView.findViewById<ImageView>(R.id.item_iv_icon)
            var score =
                itemView.findViewById<TextView>(R.id.item_score)
        }

        class LeftBigImgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var rootView = itemView.findViewById<ConstraintLayout>(R.id.item_root)
            var name = itemView.findViewById<TextView>(com.halihali.app.R.id.item_name)
            var img = itemView.findViewById<ImageView>(com.halihali.app.R.id.item_img)
            var score = itemView.findViewById<TextView>(R.id.item_score)
            var tvAuthor = itemView.findViewById<TextView>(R.id.item_author)
            var tvHint = itemView.findViewById<TextView>(R.id.item_text_hint)
        }
    }
}
