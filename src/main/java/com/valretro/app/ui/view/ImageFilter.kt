package com.valretro.app.ui.view

import android.content.Context
import android.graphics.Bitmap

/**
 * 图片模糊（ViewUtils.setImageBgVague）：按半径缩小再放大，双线性过滤抹平细节
 */
class ImageFilter {

    companion object {
        fun blurBitmap(context: Context, bitmap: Bitmap, radius: Float): Bitmap? {
            val w = (bitmap.width / radius).toInt().coerceAtLeast(1)
            val h = (bitmap.height / radius).toInt().coerceAtLeast(1)
            return Bitmap.createScaledBitmap(Bitmap.createScaledBitmap(bitmap, w, h, true), bitmap.width, bitmap.height, true)
        }
    }
}
