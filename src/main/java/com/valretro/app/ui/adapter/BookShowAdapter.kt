/*
 * Supplies book tiles to an AdapterView, each showing a fixed-size cover and a bold name. It uses
 * the classic holder pattern, where a new row is inflated once and its views are cached in the
 * view's tag. Later calls reuse those views and only refill them. With mType set to 1, names are
 * cut to a single line.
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
import com.valretro.app.utils.FontUtils
import com.valretro.app.utils.QUtils

class BookShowAdapter(
    var context: Context,
    var mList: List<Book>?,
    var mType: Int = 0
) : BaseAdapter() {

    var phone_width: Int = context.resources.displayMetrics.widthPixels
    override fun getCount(): Int {
        // The count is the list's size, so mList must be non-null whenever the adapter is queried.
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
        var convertView = convertView
        // A recycled view already carries its holder in its tag, so inflation and lookups happen
        // only for new rows.
        if (convertView == null) {
            holder = ViewHolder()
            val view = LayoutInflater.from(context).inflate(R.layout.inside_recommned, null)
            holder.img = view.findViewById(R.id.insideRecommend_iv_icon)
            holder.name = view.findViewById(R.id.insideRecommend_tv_name)
            holder.author = view.findViewById(R.id.item_tv_author)
            view.tag = holder
            convertView = view
        } else {
            holder = convertView.tag as ViewHolder
        }
        // mType is fixed per adapter, so every row gets the same line limit.
        if (mType == 1) {
            holder.name.maxLines = 1
        }
        holder.name.text = mList!![position].name
        FontUtils.setTextBold(holder.name)
        // The cast assumes the cover's parent in the inflated layout is a ConstraintLayout.
        val layoutParams = holder.img.layoutParams as ConstraintLayout.LayoutParams
        // The author view exists in the layout but is hidden on every tile.
        holder.author.visibility = View.GONE
        // The cover is forced to 100×130 dp, converted to pixels, whatever the layout declares.
        layoutParams.width = QUtils.dip2px(context, 100f)
        layoutParams.height = QUtils.dip2px(context, 130f)
        QUtils.loadImage(
            holder.img,
            mList!![position].pic,
            GlideRoundedCornersTransform(
                context,
                4f,
                GlideRoundedCornersTransform.CornerType.ALL
            )
        )
        return convertView!!
    }

    class ViewHolder {
        lateinit var img: ImageView
        lateinit var name: TextView
        lateinit var author: TextView
    }

}
