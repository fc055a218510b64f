package com.valretro.app.net

import com.valretro.app.bean.HostBean
import com.valretro.app.bean.InitBean
import com.valretro.app.bean.ResultBean
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 接口定义（RClient.getService / getService2）
 */
interface ApiService {

    @FormUrlEncoded
    @POST("init/index")
    fun getInit(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<InitBean>>

    @FormUrlEncoded
    @POST("host/list")
    fun getWhiteList(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<HostBean>>
}
