/*
 * Glide transformation that center-crops a bitmap to the target size and then rounds its corners,
 * with the radius given in dp. Equality, hash code and the disk cache key all depend on the pixel
 * radius and corner type. As a result, Glide treats two instances as the same transform, and
 * shares cached output between them, only when both of these values match.
 */
package com.valretro.app.other

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Glide 居中裁剪 + 圆角（radius 单位 dp）
 */
class GlideRoundedCornersTransform(context: Context, radius: Float, private val cornerType: CornerType) : CenterCrop() {

    enum class CornerType { ALL }

    /**
     * Converts dp to px using the screen density and truncates: 8 dp at density 2.75 gives 22 px.
     */
    private val radiusPx = (radius * context.resources.displayMetrics.density).toInt()

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val cropped = super.transform(pool, toTransform, outWidth, outHeight)
        // A radius of 0 px or less skips rounding and returns the cropped bitmap.
        return if (radiusPx > 0) TransformationUtils.roundedCorners(pool, cropped, radiusPx) else cropped
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("GlideRoundedCornersTransform$radiusPx$cornerType".toByteArray())
    }

    override fun equals(other: Any?): Boolean {
        return other is GlideRoundedCornersTransform && other.radiusPx == radiusPx && other.cornerType == cornerType
    }

    override fun hashCode(): Int {
        return radiusPx * 31 + cornerType.hashCode()
    }
}
