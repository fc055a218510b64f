/*
 * Inflates video_layout_demo into a player view built on the library's GSYVideoPlayer and binds
 * its overlay controls by id. TankView, the barrage layer, turns each stored BarrageBean into a
 * TextView stacked in a LinearLayout.
 */
package com.valretro.app.ui.view.video

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer
import com.valretro.app.R
import com.valretro.app.bean.BarrageBean

/**
 * 详情页播放器：弹幕、收藏、换源、广告倒计时、下一集、付费提示
 */
open class DemoVideoPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    GSYVideoPlayer(context, attrs) {

    var mBarrageState = false

    /**
     * Kotlin runs initializers in declaration order, so this block must stay above the
     * findViewById properties. If it moved below them, those lookups would find no inflated layout
     * and fail.
     */
    init {
        View.inflate(context, R.layout.video_layout_demo, this)
    }

    val mBarText: EditText = findViewById(R.id.video_bar_text)
    val mBarrage: ImageView = findViewById(R.id.video_barrage)
    val mTank: TankView = findViewById(R.id.video_tank)
    val mVideoCollect: TextView = findViewById(R.id.video_collect)
    val mChangeSource: TextView = findViewById(R.id.video_change_source)
    val mTvSkip: TextView = findViewById(R.id.video_skip)
    val mIvAd: ImageView = findViewById(R.id.video_ad)
    val mTvAdDetails: TextView = findViewById(R.id.video_ad_details)
    val mNextChapter: TextView = findViewById(R.id.video_next)
    val mChargeLayout: LinearLayout = findViewById(R.id.video_charge)
}

/**
 * 弹幕层：show() 显示弹幕列表，clear() 清空屏幕上的弹幕
 */
class TankView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * Every added barrage stays here. clear() removes only the views, so show() can draw the whole
     * list again.
     */
    val list = ArrayList<BarrageBean>()

    fun add(bean: BarrageBean) {
        list.add(bean)
        // A hidden layer only records the bean; it is drawn on the next show().
        if (visibility == View.VISIBLE) addBarrage(bean)
    }

    fun show() {
        clear()
        list.forEach { addBarrage(it) }
    }

    fun clear() {
        removeAllViews()
    }

    private fun addBarrage(bean: BarrageBean) {
        val tv = TextView(context)
        tv.text = bean.text
        // Any string Color.parseColor rejects gives white text: "#FF0000" is red, but "#12" falls
        // back to white.
        tv.setTextColor(try { Color.parseColor(bean.color) } catch (e: Exception) { Color.WHITE })
        addView(tv)
    }
}
