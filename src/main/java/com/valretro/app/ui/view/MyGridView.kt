/*
 * Grid that takes the full height of all its rows instead of scrolling inside another scrolling
 * list.
 */
package com.valretro.app.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView

/**
 * 放在列表里的 GridView：按全部行的高度显示，不自己滚动
 */
class MyGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : GridView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // MeasureSpec keeps the mode in the top two bits, so the largest size is shifted right by
        // 2.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
