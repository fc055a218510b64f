package com.valretro.app.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Log
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.valretro.app.R
import okhttp3.Request

class HtmlImgRunnable(url: Any, imageView: ImageView, sizeType: Int) : Runnable {
    private var url = url;
    private var imageView = imageView;
    private var sizeType = sizeType;


    override fun run() {
        try {
            var result_base64: String?;
            try {
                Logger.i("qutils", "图片请求网址：${url}");
                // This writes the request into the shared QUtils.mRequest field before the call
                // runs.
                QUtils.mRequest = Request.Builder().url(url.toString()).build();
                // A failed call or a null body (through body!!) ends in the catch below, which
                // posts the error image and leaves the result empty.
                result_base64 = QUtils.mOkHttpClient.newCall(QUtils.mRequest!!).execute().body!!.string()
            } catch (e: Exception) {
                Logger.i("qutils", "请求网络图片失败${e}");
                result_base64 = ""
                imageView.post { imageView.setImageResource(R.mipmap.load_error_bg) }
            }

            // An empty result, whether from a failure or from an empty body, skips all decoding.
            if (result_base64 != "") {
                // 响应内容形如 "前缀,base64数据"
                var result_base64_list =
                    result_base64!!.split(",".toRegex()).toTypedArray()


                // Index 1 is the text between the first and second commas. If there is no comma,
                // the array access throws, and the outer catch only logs it.
                val decodedBytes: ByteArray =
                    Base64.decode(result_base64_list[1], Base64.DEFAULT)
                // decodeByteArray gives null for bytes that are not a readable image; the sizing
                // step below is then skipped.
                val bitmap: Bitmap? =
                    BitmapFactory.decodeByteArray(
                        decodedBytes,
                        0,
                        decodedBytes.size
                    )
                imageView.post(Runnable {
                    //非1的话,原图加载,不需要设置大小
                    if (sizeType == 1) {
                        var params: ConstraintLayout.LayoutParams =
                            imageView.layoutParams as ConstraintLayout.LayoutParams;

                        if (bitmap != null) {
                            //scale是(屏幕宽度/图片.wid)的比例
                            val scale: Double = ScreenUtils.getDmWidth() / bitmap.width.toDouble()
                            //图片的宽高
                            val width: Int = (bitmap.width * scale).toInt()
                            // With a screen width of 1080 and a 720x960 bitmap, scale is 1.5,
                            // giving 1080x1440.
                            val height: Int = (bitmap.height * scale).toInt()

                            params.width = width
                            params.height = height
                            SqlDataUtils.setImgData(url.toString(), width, height);
                        }

                    }
                    Glide.with(imageView.context).load(bitmap).error(R.mipmap.load_error_bg).placeholder(
                        R.mipmap.load_1_bg).into(imageView);
                })
            }

        } catch (e: Throwable) {
            // This catches any throwable left over, including decode failures, and only logs it;
            // the view is not changed here.
            Log.e("okhttp", " base64 图片请求错误${e}")

        }

    }
}
