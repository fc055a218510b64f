package com.valretro.app.ui.activity

import com.valretro.app.net.ResponseCallBack

class VideoDetailsActivityWhiteListAddClosure internal constructor() : ResponseCallBack<Any?> {
    override fun success(resultBean: Any?) {}
    override fun fail(msg: String?) {}
}
