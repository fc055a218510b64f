package com.valretro.app.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.valretro.app.R
import com.valretro.app.net.RequestBean
import com.valretro.app.net.ThreeDESUtil
import com.valretro.app.utils.JsonUtil
import com.valretro.app.utils.Logger
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.ToastUtils

import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

import org.json.JSONObject

internal class UploadImgRunnable(private val activity: FeedbackEditActivity, private val imgIndex: Int) : Runnable {
    override fun run() {
        val client = OkHttpClient()
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        //新增参数
        val requestBean = RequestBean()
        for ((key, value) in requestBean.map) {
            builder.addFormDataPart(key, value.toString())
        }
        var build = JsonUtil.addImageFile(activity.outFile, builder)
        //创建给体并发送参数
        var body: RequestBody = build.build()
        val request: Request = Request.Builder().url(System.getProperty("valretro.uploadUrl", "https://www.videoapp.example/index.php/apiv1//feedback/uppic")).post(body).build()
        try {
            val execute = client.newCall(request).execute()
            val body1 = execute.body!!
            val string = body1.string()
            val jsonObject = JSONObject(string)
            if (jsonObject.get("code") == 1) {
                var deHalf = ThreeDESUtil.decryptDESCBC(jsonObject.get("data").toString())
                Logger.i("UserInfoActivity", "上传结果$deHalf")

                deHalf = JSONObject(deHalf).get("pic_path").toString()
                activity.mImsUrl.add(deHalf)
                activity.runOnUiThread(UploadImgUiUpdate())
            }
        } catch (e: Exception) { // 超时、无网络或回复不是 JSON
            activity.runOnUiThread { ToastUtils.showMessage(activity.mActivity, "上传失败") }
        }
    }

    private inner class UploadImgUiUpdate : Runnable {
        override fun run() {
            val imageView = (activity.images.getChildAt(imgIndex) as RelativeLayout).getChildAt(0) as ImageView
            Glide.with(activity.mActivity).load(activity.mImsUrl[imgIndex]).into(imageView)
            val imageView1 = ImageView(activity.mActivity)
            imageView1.setBackgroundResource(R.drawable.circle_view_yellow_bg)
            imageView1.setImageResource(R.drawable.delete1)
            imageView1.setPadding(2, 2, 2, 2)
            imageView1.id = imgIndex
            imageView1.setOnClickListener(activity.ImageDeleteListen(imgIndex))
            if (imgIndex < 3) {
                activity.images.getChildAt(imgIndex + 1).visibility = View.VISIBLE
            } else {
                activity.findViewById<View>(R.id.tv_image_count).visibility = View.VISIBLE
            }
            val layoutParams1 = RelativeLayout.LayoutParams(QUtils.dip2px(activity.mActivity, 24f), QUtils.dip2px(activity.mActivity, 24f))
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            layoutParams1.topMargin = -10
            layoutParams1.rightMargin = -10
            activity.imagesDelete.add(imgIndex, imageView1)
            (activity.images.getChildAt(imgIndex) as RelativeLayout).addView(imageView1, layoutParams1)
        }
    }

}
