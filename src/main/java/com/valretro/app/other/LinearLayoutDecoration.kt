/*
 * RecyclerView decoration that puts space pixels below every item and, with includeEdge, also
 * above the item at adapter position 0.
 */
package com.valretro.app.other

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 纵向列表的条目间距；includeEdge 时第一条上方也留出间距
 */
class LinearLayoutDecoration(private val space: Int, private val includeEdge: Boolean = false) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = space
        // A view without an adapter position gets no top space.
        if (includeEdge && parent.getChildAdapterPosition(view) == 0) {
            outRect.top = space
        }
    }
}
