/*
 * Collects feedback text, a type and images, and lists the user's earlier feedback below. Image
 * slots are the children of ll_images. mImsUrl holds the uploaded URLs in slot order, so its size
 * is also the index of the next empty slot. Picking an image copies it into the cache directory as
 * outFile, then starts an UploadImgRunnable on a new thread with that slot index. Submitting sends
 * the type, the text and the comma-joined URLs. Coming back from a feedback result reloads the
 * list.
 */
package com.valretro.app.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.valretro.app.R
import com.valretro.app.bean.BaseBean
import com.valretro.app.bean.FeedbackBean
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.adapter.OpinionFeedbackAdapter
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.utils.ToastUtils
import java.io.File

/**
 * 意见反馈：问题类型、描述、最多4张图片；下方为我的反馈
 */
class FeedbackEditActivity : BaseActivity() {
    var typeList: List<String> = ArrayList()
    var mTyps = ""
    /**
     * Reassigned on every image pick to a new timestamped file under cacheDir.
     */
    lateinit var outFile: File
    /**
     * Uploaded image URLs in slot order. Its size is the index of the first empty slot, which is
     * the only slot whose click opens the picker.
     */
    var mImsUrl: MutableList<String> = ArrayList()
    lateinit var images: LinearLayout
    /**
     * Delete icons indexed like mImsUrl, one per filled slot. ImageDeleteListen removes the last
     * one whenever an image is deleted.
     */
    var imagesDelete: MutableList<ImageView> = ArrayList()
    private val mFeedbackList: MutableList<FeedbackBean> = ArrayList()
    private var mAdapter: OpinionFeedbackAdapter? = null
    /**
     * Request code for the system image picker; its result is copied and uploaded in
     * onActivityResult.
     */
    private val CODE_IMAGE = 200
    /**
     * Request code for a FeedbackResult screen; an OK result reloads the feedback list.
     */
    private val CODE_RESULT = 101

    override fun getStateView(): View? {
        return findViewById(R.id.top_view_state)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback_edit)
        findViewById<TextView>(R.id.top_title).text = "意见反馈"
        findViewById<TextView>(R.id.top_back).setOnClickListener(MyClick())
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(MyClick())
        images = findViewById(R.id.ll_images)
        // Each slot's listener carries its own index, which click() compares with mImsUrl.size.
        for (i in 0 until images.childCount) {
            images.getChildAt(i).setOnClickListener(MyClick(i))
        }
        // Opens the tapped feedback for a result, so returning with RESULT_OK refreshes the list.
        mAdapter = OpinionFeedbackAdapter(mActivity, mFeedbackList, object : OnRecyclerViewClickListener {
            override fun click(position: Int) {
                val intent = Intent(mActivity, FeedbackResult::class.java)
                intent.putExtra("fid", mFeedbackList[position].id.toString())
                startActivityForResult(intent, CODE_RESULT)
            }
        })
        val recycler = findViewById<RecyclerView>(R.id.rv_feedback)
        recycler.layoutManager = LinearLayoutManager(mActivity)
        recycler.adapter = mAdapter
        RClient.getImpl(mActivity).feedbackType(mutableMapOf(), FeedbackTypeCallback(this))
        feedbackList()
    }

    // 我的反馈
    private fun feedbackList() {
        // Replaces the whole list on success, so repeated reloads never duplicate rows. A null
        // body or null list throws here.
        RClient.getImpl(mActivity, false).feedbackList(mutableMapOf(), object : ResponseCallBack<BaseBean<FeedbackBean>> {
            override fun success(resultBean: BaseBean<FeedbackBean>?) {
                mFeedbackList.clear()
                mFeedbackList.addAll(resultBean!!.list!!)
                mAdapter!!.notifyDataSetChanged()
            }

            override fun fail(msg: String?) {}
        })
    }

    override fun click(v: View?, arg: Int) {
        when (v!!.id) {
            R.id.top_back -> finish()
            R.id.tv_submit -> submit()
            else -> if (arg == mImsUrl.size) { // 下一张图片
                val intent = Intent(Intent.ACTION_PICK)
                intent.type = "image/*"
                startActivityForResult(intent, CODE_IMAGE)
            }
        }
    }

    private fun submit() {
        val text = findViewById<EditText>(R.id.et_content).text.toString()
        if (text.isEmpty()) {
            ToastUtils.showMessage(mActivity, "内容不能为空")
            return
        }
        val map = mutableMapOf<String, Any>()
        map["type"] = mTyps
        map["text"] = text
        // Two URLs a and b are sent as "a,b".
        map["pics"] = mImsUrl.joinToString(",")
        RClient.getImpl(mActivity).feedbackAdd(map, object : ResponseCallBack<Any> {
            override fun success(resultBean: Any?) {
                ToastUtils.showMessage(mActivity, "提交成功")
                // Finishes with RESULT_OK so a caller that started this screen for a result can
                // tell a submission happened.
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun fail(msg: String?) {
                ToastUtils.showMessage(mActivity, msg.toString())
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick is ignored here. So is a FeedbackResult that did not return RESULT_OK,
        // which skips the reload.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == CODE_IMAGE && data?.data != null) {
            outFile = File(cacheDir, "feedback_${System.currentTimeMillis()}.jpg")
            // Copies the picked content into outFile, closing both streams. A null input stream
            // from the resolver throws.
            contentResolver.openInputStream(data.data!!)!!.use { input -> outFile.outputStream().use { input.copyTo(it) } }
            // The target slot is fixed now as mImsUrl.size, before the upload adds its URL.
            Thread(UploadImgRunnable(this, mImsUrl.size)).start()
        } else if (requestCode == CODE_RESULT) {
            feedbackList()
        }
    }

    // 删除一张图片：后面的图片前移
    inner class ImageDeleteListen(private val idx: Int) : View.OnClickListener {
        /**
         * Removing the URL at idx shifts the later URLs down, and the slot at the new size loses
         * its delete icon. Example: with slots 0 to 2 filled and idx 1, slot 1 shows the old third
         * image, slot 2 shows the add icon, and slot 3 is hidden.
         */
        override fun onClick(v: View?) {
            mImsUrl.removeAt(idx)
            val last = mImsUrl.size
            (images.getChildAt(last) as RelativeLayout).removeView(imagesDelete.removeAt(last))
            for (i in 0 until images.childCount) {
                val image = (images.getChildAt(i) as RelativeLayout).getChildAt(0) as ImageView
                if (i < last) {
                    Glide.with(mActivity).load(mImsUrl[i]).into(image)
                } else {
                    Glide.with(mActivity).clear(image)
                    image.setImageResource(R.mipmap.icon_feedback_add)
                }
                // Filled slots stay visible, plus exactly one empty slot after them.
                images.getChildAt(i).visibility = if (i <= last) View.VISIBLE else View.GONE
            }
            findViewById<View>(R.id.tv_image_count).visibility = View.GONE
        }
    }
}
