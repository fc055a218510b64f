/*
 * Uploads the image file held in activity.outFile for one photo slot and shows the result in that
 * slot. run builds a multipart form from the fields of a RequestBean plus the image and posts it
 * synchronously. It then decrypts the reply's data with ThreeDESUtil and appends its pic_path to
 * mImsUrl. UploadImgUiUpdate then runs on the main thread, loads that URL into the slot, adds a
 * delete badge, and reveals the next slot or, after the last one, the count label.
 */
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

/**
 * run blocks on network I/O, so it belongs on a background thread; all view work goes through
 * runOnUiThread.
 */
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
        //创建给体并发送参数
        var body: RequestBody = JsonUtil.addImageFile(activity.outFile, builder).build()
        val request: Request = Request.Builder().url(System.getProperty("valretro.uploadUrl", "https://www.videoapp.example/index.php/apiv1//feedback/uppic")).post(body).build()
        try {
            val response = client.newCall(request).execute()
            val json = response.body!!.string()
            val jsonObject = JSONObject(json)
            // Only code 1 counts as success; any other code leaves the slot unchanged and shows no
            // message.
            if (jsonObject.get("code") == 1) {
                var result = ThreeDESUtil.decryptDESCBC(jsonObject.get("data").toString())
                Logger.i("UserInfoActivity", "上传结果$result")

                result = JSONObject(result).get("pic_path").toString()
                activity.mImsUrl.add(result)
                activity.runOnUiThread(UploadImgUiUpdate())
            }
        } catch (e: Exception) { // 超时、无网络或回复不是 JSON
            activity.runOnUiThread { ToastUtils.showMessage(activity.mActivity, "上传失败") }
        }
    }

    private inner class UploadImgUiUpdate : Runnable {
        override fun run() {
            val imageView = (activity.images.getChildAt(imgIndex) as RelativeLayout).getChildAt(0) as ImageView
            // Reads mImsUrl by slot index, so it relies on uploads finishing in slot order, with
            // slot n's URL stored as entry n.
            Glide.with(activity.mActivity).load(activity.mImsUrl[imgIndex]).into(imageView)
            val deleteView = ImageView(activity.mActivity)
            deleteView.setBackgroundResource(R.drawable.circle_view_yellow_bg)
            deleteView.setImageResource(R.drawable.delete1)
            deleteView.setPadding(2, 2, 2, 2)
            deleteView.id = imgIndex
            deleteView.setOnClickListener(activity.ImageDeleteListen(imgIndex))
            // Slots run from 0 to 3: filling slot 0, 1 or 2 reveals the next slot, and filling
            // slot 3 shows the tv_image_count view instead.
            if (imgIndex < 3) {
                activity.images.getChildAt(imgIndex + 1).visibility = View.VISIBLE
            } else {
                activity.findViewById<View>(R.id.tv_image_count).visibility = View.VISIBLE
            }
            val deleteParams = RelativeLayout.LayoutParams(QUtils.dip2px(activity.mActivity, 24f), QUtils.dip2px(activity.mActivity, 24f))
            deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            // Negative margins of 10 px push the 24 dp badge past the slot's top right corner.
            deleteParams.topMargin = -10
            deleteParams.rightMargin = -10
            activity.imagesDelete.add(imgIndex, deleteView)
            (activity.images.getChildAt(imgIndex) as RelativeLayout).addView(deleteView, deleteParams)
        }
    }

}
