/*
 * Adapts a nullable list of Book items to rows inflated from include_high_head, each holding one
 * icon view. A click listener is taken in the constructor, and row binding reads the book at the
 * row's position without filling any view.
 */
package com.valretro.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.R
import com.valretro.app.bean.Book
import com.valretro.app.inf.OnRecyclerViewClickListener

class ADemoAdapter(private var context: Context, private var mList: MutableList<Book>?, private var onClick: OnRecyclerViewClickListener) : RecyclerView.Adapter<ADemoAdapter.Companion.ViewHolder>() {

    companion object {
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivIcon = itemView.findViewById<ImageView>(R.id.itemCityScore_iv_icon)!!
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.include_high_head, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val book = mList!![position]

    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows, so RecyclerView never asks the binder for a row while
        // the list is null.
        return if (mList == null) 0 else mList!!.size
    }


}
