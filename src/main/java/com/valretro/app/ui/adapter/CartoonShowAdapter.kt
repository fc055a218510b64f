/*
 * Supplies cover cells for a list-style AdapterView from a list of Book, showing each book's name,
 * its score followed by 分 and a rounded banner image. getView reuses rows through a ViewHolder
 * kept in the view tag, binds the book at that position and sizes the image according to type.
 * setList swaps the backing list and asks the view to redraw.
 */
package com.valretro.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.valretro.app.R
import com.valretro.app.bean.Book
import com.valretro.app.other.GlideRoundedCornersTransform
import com.valretro.app.utils.QUtils

/**
 * mList must be non-null whenever the view asks for the count, an item or a row, because every
 * access unwraps it with !!.
 */
class CartoonShowAdapter(
    var context: Context,
    var mList: List<Book>?,
    var type: Int
) : BaseAdapter() {
    var phone_width = context.resources.displayMetrics.widthPixels

    override fun getCount(): Int {
        return mList!!.size
    }

    override fun getItem(position: Int): Any {
        return mList!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ViewHolder
        val view: View
        // A row is inflated only when no recycled view is passed in, and the holder caches the
        // three view lookups so that reused rows skip findViewById.
        if (convertView == null) {
            holder = ViewHolder()
            view = LayoutInflater.from(context).inflate(R.layout.item_cartoon_cover, null)
            holder.img = view.findViewById(R.id.item_iv_icon)
            holder.name = view.findViewById(R.id.item_tv_name)
            holder.score = view.findViewById(R.id.item_score)
            view.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
            view = convertView
        }
        holder.name.text = mList!![position].name
        holder.score.text = "${mList!![position].score}分"
        //图片采用圆角显示
        val params = holder.img.layoutParams as ConstraintLayout.LayoutParams
        // Type 2 gives a wide image of dp_160 by dp_96, and any other type gives a tall image of
        // dp_100 by dp_130.
        if (type == 2) {
            params.width = context.resources.getDimensionPixelSize(R.dimen.dp_160)
            params.height = context.resources.getDimensionPixelOffset(R.dimen.dp_96)
        } else {
            params.width = context.resources.getDimensionPixelSize(R.dimen.dp_100)
            params.height = context.resources.getDimensionPixelOffset(R.dimen.dp_130)
        }
        // The transform rounds all four corners with a radius of 3.
        QUtils.loadImage(
            holder.img,
            mList!![position].picBanner,
            GlideRoundedCornersTransform(context, 3f, GlideRoundedCornersTransform.CornerType.ALL)
        )
        return view
    }

    fun setList(list: List<Book>?) {
        mList = list
        notifyDataSetChanged()
    }

    class ViewHolder {
        lateinit var name: TextView
        lateinit var score: TextView
        lateinit var img: ImageView
    }
}
