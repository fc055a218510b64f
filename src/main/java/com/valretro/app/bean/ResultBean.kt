/*
 * Response wrapper; as a data class, equality uses only code and msg, not arg1, arg2 or data.
 */
package com.valretro.app.bean

import java.io.Serializable

/**
 * 请求响应数据封装
 */
data class ResultBean<T>(var code: Int, var msg: String) : Serializable {
    var arg1: Int = 0
    var arg2: Int = 1
    var data: T? = null

    override fun toString(): String {
        return "ResultBean(code=$code, msg='$msg', data=$data)"
    }
}
