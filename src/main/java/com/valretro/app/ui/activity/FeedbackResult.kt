/*
 * Shows one submitted feedback entry and its reply, loaded by the id passed in the "fid" extra,
 * and lets the user go on to write another. onCreate sets up the views, then initData requests the
 * entry and fills the two text views on success. The continue row starts FeedbackEditActivity for
 * a result, and when that returns RESULT_OK this screen passes RESULT_OK on to its own caller and
 * closes.
 */
package com.valretro.app.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.valretro.app.R
import com.valretro.app.bean.FeedbackBean
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.base.BaseActivity

class FeedbackResult : BaseActivity() {
    override fun getStateView(): View? {
        return findViewById(R.id.top_view_state)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.feedback_result_activity)
        val topTitle = findViewById<TextView>(R.id.top_title)
        topTitle.text = "我的反馈"
        initView()
        // The "fid" extra is required: the !! throws if the starting intent does not carry it.
        val fid = intent.getStringExtra("fid")!!
        initData(fid)
    }

    private fun initData(fid: String) {
        val map = mutableMapOf<String, Any>()
        map["id"] = fid
        RClient.getImpl(mActivity, false).feedbackShow(map, object : ResponseCallBack<FeedbackBean> {
            override fun success(resultBean: FeedbackBean?) {
                val tvUser = findViewById<TextView>(R.id.tv_user)
                tvUser.text = "问题： ${resultBean!!.text}"
                val tvReply = findViewById<TextView>(R.id.tv_reply)
                tvReply.text = "回复： ${resultBean.reply_text}"
            }

            // On failure nothing is shown, so the two text views keep whatever text the layout
            // gives them.
            override fun fail(msg: String?) {}
        })
    }

    private fun initView() {
        val topBack = findViewById<TextView>(R.id.top_back)
        topBack.setOnClickListener(MyClick())
        val continueLayout = findViewById<RelativeLayout>(R.id.continue_layout)
        continueLayout.setOnClickListener(MyClick())
    }

    override fun click(v: View?, arg: Int) {
        when (v!!.id) {
            R.id.top_back -> finish()
            R.id.continue_layout -> {
                val intent = Intent(mActivity, FeedbackEditActivity::class.java)
                // Request code 100; onActivityResult below checks only the result code, whatever
                // the request code was.
                startActivityForResult(intent, 100)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is forwarded; a cancel from the edit screen leaves this screen open.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
