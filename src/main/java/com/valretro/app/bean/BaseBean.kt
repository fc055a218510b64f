/*
 * Generic serializable page of list data: page, total, an int mapped from the JSON key "pagejs",
 * and a nullable item list.
 */
package com.valretro.app.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 分页列表数据
 */
class BaseBean<T> : Serializable {
    var page: Int = 0
    var total: Int = 0
    @SerializedName("pagejs")
    var pageJs: Int = 0
    var list: MutableList<T>? = null
}
