/*
 * Lays radio buttons out left to right and wraps to a new row when the next one would pass the
 * available width. onMeasure groups the visible children into rows in mAllViews and sums the row
 * heights. onLayout places children from those rows, so it depends on a measure pass having run
 * first.
 */
package com.valretro.app.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RadioGroup

/**
 * 自动换行的 RadioGroup：一行排不下的按钮换到下一行，mAllViews 为每一行的按钮
 */
class FlowRadioGroup(context: Context, attrs: AttributeSet? = null) : RadioGroup(context, attrs) {

    var mAllViews: MutableList<List<View>>? = ArrayList()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Space for children is the given width minus horizontal padding.
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val rows = ArrayList<List<View>>()
        var row = ArrayList<View>()
        var rowWidth = 0
        var rowHeight = 0
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val h = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // A row is closed only if it already holds a child, so a child wider than the whole
            // width still gets a row of its own. E.g. width 300 and children 120, 120, 120 give
            // rows [120, 120] and [120].
            if (row.isNotEmpty() && rowWidth + w > maxWidth) {
                rows.add(row)
                height += rowHeight
                row = ArrayList()
                rowWidth = 0
                rowHeight = 0
            }
            row.add(child)
            rowWidth += w
            rowHeight = maxOf(rowHeight, h)
        }
        if (row.isNotEmpty()) {
            rows.add(row)
            height += rowHeight
        }
        mAllViews = rows
        // Width is the full given size; height is the sum of the row heights plus padding, bounded
        // by the parent's spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var top = paddingTop
        for (row in mAllViews!!) {
            var left = paddingLeft
            var rowHeight = 0
            for (child in row) {
                val lp = child.layoutParams as MarginLayoutParams
                val x = left + lp.leftMargin
                val y = top + lp.topMargin
                child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
                left = x + child.measuredWidth + lp.rightMargin
                // Each row is as tall as its tallest child including margins, the same rule as in
                // onMeasure.
                rowHeight = maxOf(rowHeight, child.measuredHeight + lp.topMargin + lp.bottomMargin)
            }
            top += rowHeight
        }
    }
}
