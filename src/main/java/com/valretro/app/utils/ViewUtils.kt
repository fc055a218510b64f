/*
 * Fills a caller's RadioGroup with buttons and loads blurred background images. Each builder makes
 * one RadioGroup.LayoutParams, with sizes converted from dp to pixels by QUtils.dip2px, and shares
 * it among all its buttons. It then walks the list, inflates a button layout for each item, sets
 * its id, text and tag, and adds it to the group. Most builders use the list index as the view id,
 * so a checked id maps straight back to a list position. The builders only append and never remove
 * existing children, so calling one twice on the same group adds a second set of buttons with the
 * same ids.
 */
package com.valretro.app.utils

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.valretro.app.R
import com.valretro.app.bean.FlowTag
import com.valretro.app.bean.TypeBean
import com.valretro.app.bean.VideoChapterBean
import com.valretro.app.ui.view.ImageFilter

class ViewUtils {

    companion object {

        /**
         * 模糊效果设置背景
         **/
        fun setImageBgVague(imageView: ImageView, url: String) {
            // Glide decodes the URL into a Bitmap and hands it to the target's callback, where it
            // is blurred with radius 25f before being shown.
            Glide.with(imageView.context)
                    .asBitmap()
                    .load(url)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            val blurred: Bitmap? = ImageFilter.blurBitmap(imageView.context, resource, 25f)
                            // When blurBitmap returns null the view keeps the image it already had
                            // instead of being cleared.
                            if (blurred != null) {
                                imageView.setImageBitmap(blurred)
                            }
                        }
                    })
        }

        /**
         * 添加用户反馈类型
         **/
        fun addFeedbackTypeButton(rg: RadioGroup, list: List<FlowTag>) {
            val rbWidth = QUtils.dip2px(rg.context, 96f)
            val rbHeight = QUtils.dip2px(rg.context, 28f)
            // Every feedback button gets this same 96 by 28 dp size.
            val layoutParam = RadioGroup.LayoutParams(rbWidth, rbHeight)
            layoutParam.leftMargin = 20
            // The effective margins here are 10 dp on the left, top and right and 0 at the bottom.
            layoutParam.setMargins(
                    QUtils.dip2px(rg.context, 10f),
                    QUtils.dip2px(rg.context, 10f),
                    QUtils.dip2px(rg.context, 10f), 0)

            for (i in list.indices) {
                // The button is inflated with a null parent, so the layout root's own layout
                // attributes are dropped and the LayoutParams passed to addView sets its size.
                val rb: RadioButton = LayoutInflater.from(rg.context).inflate(R.layout.feedback_type_button, null) as RadioButton
                // The view id comes from the FlowTag's id rather than its position, so two tags
                // sharing an id give buttons that the RadioGroup cannot tell apart; the tag keeps
                // the title.
                rb.id = list[i].id
                rb.text = list[i].title
                rb.tag = list[i].title
                rg.addView(rb, layoutParam)
            }
        }

        /**
         * 添加筛选类型
         **/
        fun addClassifyType(rg: RadioGroup, list: List<String>, rgIndex: Int = 0) {
            // An empty list hides the group, but a non-empty list never sets it visible again, so
            // a group hidden by an earlier empty call stays GONE.
            if (list.isEmpty()) {
                rg.visibility = View.GONE
            }
            val layoutParam = RadioGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParam.setMargins(
                    QUtils.dip2px(rg.context, 2f),
                    QUtils.dip2px(rg.context, 0f),
                    QUtils.dip2px(rg.context, 2f),
                    0)
            for (i in list.indices) {
                val rb: RadioButton = LayoutInflater.from(rg.context).inflate(R.layout.classify_type_button, null) as RadioButton
                // The id and the tag both hold the index i, so the checked id is the list
                // position.
                rb.id = i
                rb.text = list[i]
                rb.tag = i
                rg.addView(rb, layoutParam)
                // With the default rgIndex of 0 the first button starts checked; an rgIndex
                // outside the list leaves every button unchecked.
                if (i == rgIndex) {
                    rb.isChecked = true
                }
            }
        }

        /**
         * 添加排行菜单
         **/
        fun addRankingMenu(rg: RadioGroup, list: List<TypeBean>) {
            val layoutParam = RadioGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParam.setMargins(QUtils.dip2px(rg.context, 15f),
                    QUtils.dip2px(rg.context, 0f),
                    QUtils.dip2px(rg.context, 0f), 0)
            for (i in list.indices) {
                val rb: RadioButton = LayoutInflater.from(rg.context).inflate(R.layout.ranking_menu_button, null) as RadioButton
                rb.id = i
                rb.text = list[i].name
                // The tag carries the TypeBean id, while the view id is only the position, so
                // listeners read the tag to get the bean's id.
                rb.tag = list[i].id
                rg.addView(rb, layoutParam)
                // The first ranking entry always starts checked; an empty list adds no buttons and
                // checks nothing.
                if (i == 0) {
                    rb.isChecked = true
                }
            }
        }

        /**
         * 添加首页菜单
         **/
        fun addHomeMenu(rg: RadioGroup, list: List<TypeBean>) {
            val layoutParam = RadioGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParam.setMargins(QUtils.dip2px(rg.context, 0f),
                    QUtils.dip2px(rg.context, 0f),
                    QUtils.dip2px(rg.context, 0f), 0)
            // No button is checked here, so any initial selection in the home menu is left to the
            // caller.
            for (i in list.indices) {
                val rb: RadioButton = LayoutInflater.from(rg.context).inflate(R.layout.home_menu_button, null) as RadioButton
                rb.id = i
                rb.text = list[i].name
                rb.tag = list[i].id
                rg.addView(rb, layoutParam)
            }
        }

        /**
         * 添加影视源站
         **/
        fun addVideoSource(rg: RadioGroup, list: List<String>) {
            val layoutParam = RadioGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParam.setMargins(QUtils.dip2px(rg.context, 15f),
                    QUtils.dip2px(rg.context, 0f),
                    QUtils.dip2px(rg.context, 0f), 0)
            for (i in list.indices) {
                val rb: RadioButton = LayoutInflater.from(rg.context).inflate(R.layout.vod_source_menu_button, null) as RadioButton
                rb.id = i
                rb.text = list[i]
                rb.tag = i
                rg.addView(rb, layoutParam)
            }
        }

        /**
         * 添加视频选集
         **/
        fun addVideoChapter(rg: RadioGroup, list: List<VideoChapterBean>) {
            // Each chapter button is a 45 by 45 dp square with a 10 dp left margin.
            val layoutParam = RadioGroup.LayoutParams(QUtils.dip2px(rg.context, 45f), QUtils.dip2px(rg.context, 45f))
            layoutParam.setMargins(QUtils.dip2px(rg.context, 10f),
                    QUtils.dip2px(rg.context, 0f),
                    QUtils.dip2px(rg.context, 0f), 0)
            for (i in list.indices) {
                val rb: RadioButton = LayoutInflater.from(rg.context).inflate(R.layout.vod_chapter_menu_button, null) as RadioButton
                rb.id = i
                // Labels are 1-based and padded to two digits: index 0 shows "01", index 8 shows
                // "09", index 9 shows "10", and from index 99 they grow to three digits.
                rb.text = if (i + 1 < 10) {
                    "0" + (i + 1)
                } else {
                    "" + (i + 1)
                }
                rb.tag = i
                rg.addView(rb, layoutParam)
            }
        }


        /**
         * 添加播放收藏按钮
         **/
        fun addStarButton(rg: RadioGroup, list: List<String>) {
            // Star buttons are also 45 dp squares, with 10 dp margins on both the left and the
            // right.
            val layoutParam = RadioGroup.LayoutParams(QUtils.dip2px(rg.context, 45f), QUtils.dip2px(rg.context, 45f))
            layoutParam.setMargins(QUtils.dip2px(rg.context, 10f),
                    QUtils.dip2px(rg.context, 0f),
                    QUtils.dip2px(rg.context, 10f), 0)
            for (i in list.indices) {
                val rb: RadioButton = LayoutInflater.from(rg.context).inflate(R.layout.star_menu_button, null) as RadioButton
                rb.id = i
                rb.text = list[i]
                rb.tag = i
                rg.addView(rb, layoutParam)
            }
        }

        /**
         * 添加播放源
         **/
        fun addVideoSourceButton(rg: RadioGroup, list: List<String>, mIndex: Int) {
            // The source buttons fill the group's width and are 45 dp high.
            val layoutParam = RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, QUtils.dip2px(rg.context, 45f))
            layoutParam.setMargins(
                    QUtils.dip2px(rg.context, 10f),
                    QUtils.dip2px(rg.context, 0f),
                    QUtils.dip2px(rg.context, 10f), 0)
            for (i in list.indices) {
                val rb: RadioButton = LayoutInflater.from(rg.context).inflate(R.layout.video_source_menu_button, null) as RadioButton
                rb.id = i
                rb.text = list[i]
                rb.tag = i
                // The button matching mIndex is checked before it is added; an mIndex outside the
                // list leaves the whole group unchecked.
                if (i == mIndex) {
                    rb.isChecked = true
                }
                rg.addView(rb, layoutParam)
            }
        }
    }
}
