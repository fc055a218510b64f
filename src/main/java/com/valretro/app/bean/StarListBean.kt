/*
 * Serializable wrapper whose nested Module holds one star's id, name and picture string for a
 * video detail.
 */
package com.valretro.app.bean

import java.io.Serializable

/**
 * 视频详情的明星列表
 */
class StarListBean : Serializable {

    class Module : Serializable {
        var id: Int = 0
        var name: String = ""
        var pic: String = ""
    }
}
