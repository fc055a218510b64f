package com.valretro.app.net

import com.valretro.app.bean.EmailKeyDataBean
import com.valretro.app.bean.ExchangeBean
import com.valretro.app.bean.HostBean
import com.valretro.app.bean.InitBean
import com.valretro.app.bean.InviteFriendBean
import com.valretro.app.bean.ResultBean
import com.valretro.app.bean.TaskBean
import com.valretro.app.bean.User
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

    // 福利任务、签到、激励视频、邀请好友、卡密兑换（issue 9）
    @FormUrlEncoded
    @POST("task/index")
    fun getTaskIndex(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<TaskBean>>

    @FormUrlEncoded
    @POST("init/time")
    fun getInitTime(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<EmailKeyDataBean>>

    @FormUrlEncoded
    @POST("task/send")
    fun getTaskSend(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<Any>>

    @FormUrlEncoded
    @POST("task/vod")
    fun getTaskVod(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<User>>

    @FormUrlEncoded
    @POST("user/share")
    fun getUserShare(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<InviteFriendBean>>

    @FormUrlEncoded
    @POST("user/card")
    fun getUserCard(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<ExchangeBean>>
}
