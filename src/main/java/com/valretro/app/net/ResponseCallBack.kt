/*
 * Generic callback: success receives a possibly null result, and fail receives a possibly null
 * message.
 */
package com.valretro.app.net

interface ResponseCallBack<T> {

    fun success(resultBean:T?)

    fun fail(msg:String?)

}
