package com.valretro.app.ui.view

import android.content.Context
import android.graphics.Bitmap

/**
 * 图片模糊（ViewUtils.setImageBgVague）：横竖两遍盒式模糊
 */
class ImageFilter {

    companion object {
        fun blurBitmap(context: Context, bitmap: Bitmap, radius: Float): Bitmap? {
            val w = bitmap.width
            val h = bitmap.height
            if (w == 0 || h == 0) return null
            val r = radius.toInt().coerceAtLeast(1)
            var px = IntArray(w * h)
            bitmap.getPixels(px, 0, w, 0, 0, w, h)
            px = blur(blur(px, w, h, r, 1, w), h, w, r, w, 1)
            return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888)
        }

        // 沿一个方向取 2r+1 个像素的平均；step 为同一行相邻像素的下标差，line 为行与行的下标差
        private fun blur(src: IntArray, len: Int, lines: Int, r: Int, step: Int, line: Int): IntArray {
            val out = IntArray(src.size)
            for (l in 0 until lines) {
                for (i in 0 until len) {
                    val sum = IntArray(4)
                    var n = 0
                    for (k in maxOf(0, i - r)..minOf(len - 1, i + r)) {
                        val c = src[l * line + k * step]
                        for (s in 0..3) sum[s] += (c shr (s * 8)) and 0xff
                        n++
                    }
                    out[l * line + i * step] = (0..3).fold(0) { acc, s -> acc or ((sum[s] / n) shl (s * 8)) }
                }
            }
            return out
        }
    }
}
