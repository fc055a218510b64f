/*
 * Makes text look bold by stroking the glyph outlines as well as filling them. A width of 0 or
 * less goes back to plain fill, and the view is redrawn.
 */
package com.valretro.app.utils

import android.graphics.Paint
import android.widget.TextView

class FontUtils {

    companion object {
        // 中文伪粗体：描边宽度 0 即取消
        fun setTextBold(textView: TextView, strokeWidth: Float = 0.8f) {
            val paint = textView.paint
            paint.style = if (strokeWidth > 0f) Paint.Style.FILL_AND_STROKE else Paint.Style.FILL
            paint.strokeWidth = strokeWidth
            textView.invalidate()
        }
    }
}
