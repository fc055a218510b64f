/*
 * Blurs a bitmap with RenderScript's intrinsic blur. The source is copied twice to ARGB_8888, an
 * immutable copy for input and a mutable one for output, so the bitmap passed in stays unchanged
 * and the blurred copy is returned. A RenderScript context is created and destroyed on each call.
 */
package com.valretro.app.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

/**
 * 图片高斯模糊（半径 0-25）
 */
class ImageFilter {

    companion object {
        fun blurBitmap(context: Context, image: Bitmap, blurRadius: Float): Bitmap? {
            val outBitmap = image.copy(Bitmap.Config.ARGB_8888, true)
            val rs = RenderScript.create(context)
            val blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
            val input = Allocation.createFromBitmap(rs, image.copy(Bitmap.Config.ARGB_8888, false))
            val output = Allocation.createFromBitmap(rs, outBitmap)
            blur.setRadius(blurRadius)
            blur.setInput(input)
            blur.forEach(output)
            output.copyTo(outBitmap)
            rs.destroy()
            return outBitmap
        }
    }
}
