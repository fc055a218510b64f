/*
 * Scales a bitmap delivered by Glide to a fixed target width while keeping its aspect ratio, then
 * shows it in the view. The resizing runs inside imageView.post, so it happens on the view's
 * message queue. The computed size is also stored through SqlDataUtils, keyed by the url's string
 * form.
 */
package com.valretro.app.utils

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class ComicImageTarget(
    private val imageView: ImageView,
    private val targetWidth: Int,
    private val url: Any
) :
    SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        //根据bitmap设置大小，我希望比例不变的情况下,图纸能自适应屏幕宽度。
        imageView.post {
            // The cast throws ClassCastException unless the view's parent is a ConstraintLayout.
            val params: ConstraintLayout.LayoutParams =
                imageView.layoutParams as ConstraintLayout.LayoutParams

            //scale是(目标宽度/图片.wid)的比例
            val scale: Double = (targetWidth / resource.width.toDouble())
            //图片的宽高
            val width: Int = (resource.width * scale).toInt()
            // With targetWidth 1080 and a 540x800 bitmap, scale is 2.0, giving 1080x1600; toInt
            // truncates any fraction.
            val height: Int = (resource.height * scale).toInt()

            System.out.println("${width}" + "图片大小" + "${height}")
            params.width = width
            params.height = height

            SqlDataUtils.setImgData(url.toString(), width, height);

            //重新设置宽高后，显示图片
            imageView.setImageBitmap(resource)
        }

    }

}
