/*
 * Fills the feedback type choices of FeedbackEditActivity from a server response and records the
 * chosen type on that activity. success stores the list in typeList and adds one radio button per
 * entry to the rg_flow group. It then waits for layout and resizes the group to a fixed height per
 * row.
 */
package com.valretro.app.ui.activity

import android.view.LayoutInflater
import android.widget.RadioButton
import android.widget.RadioGroup

import com.valretro.app.R
import com.valretro.app.bean.FeedbackBean
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.view.FlowRadioGroup
import com.valretro.app.utils.Logger
import com.valretro.app.utils.QUtils

internal class FeedbackTypeCallback(private val activity: FeedbackEditActivity) : ResponseCallBack<FeedbackBean> {
    override fun success(resultBean: FeedbackBean?) {
        activity.typeList = resultBean!!.list!!
        //初始化
        val layoutParams = RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.leftMargin = QUtils.dip2px(activity.mActivity, 10f)
        layoutParams.topMargin = QUtils.dip2px(activity.mActivity, 10f)
        // Each button's id is its list index, and clicking it writes that entry to mTyps. Entry 0
        // is checked up front, so mTyps has a value without any click unless the list is empty.
        for (i in activity.typeList.indices) {
            val radioButton = LayoutInflater.from(activity.mActivity).inflate(R.layout.feedback_type_item_button, null) as RadioButton
            radioButton.id = i
            radioButton.text = activity.typeList[i]
            radioButton.textSize = 12f
            activity.findViewById<FlowRadioGroup>(R.id.rg_flow).addView(radioButton, layoutParams)
            radioButton.setOnClickListener { activity.mTyps = activity.typeList[i] }
            if (i == 0) {
                radioButton.isChecked = true
                activity.mTyps = activity.typeList[i]
            }
        }
        //设置总高度
        activity.findViewById<FlowRadioGroup>(R.id.rg_flow).post {
            val height: Int = activity.findViewById<FlowRadioGroup>(R.id.rg_flow).measuredHeight
            val mAllViews = activity.findViewById<FlowRadioGroup>(R.id.rg_flow).mAllViews!!
            Logger.i("feedback: ", "内容高度： $height   行数" + mAllViews.size)
            val flowGroup = activity.findViewById<FlowRadioGroup>(R.id.rg_flow)
            val flowParams = flowGroup.layoutParams
            flowParams.height = QUtils.dip2px(activity.mActivity, 40f) * mAllViews.size
            flowGroup.layoutParams = flowParams
        }
    }

    override fun fail(msg: String?) {}
}
