package com.valretro.app.bean

/**
 * 播放设置补充
 */
class ListenBean(
    var index: Int,
    var parameter: Int,
    var name: String
) {
}
