package com.valretro.app.read.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * 阅读翻页控件（ReadConfig.setTheme 传入）
 */
class BookPageWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs)
