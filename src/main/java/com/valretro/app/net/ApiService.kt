package com.valretro.app.net

import com.valretro.app.bean.BarrageBean
import com.valretro.app.bean.BaseBean
import com.valretro.app.bean.Book
import com.valretro.app.bean.VideoBean
import com.valretro.app.bean.VipBaseBean
import com.valretro.app.bean.VipBean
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

    // 视频详情、VIP、下载（issue 5、6）
    @FormUrlEncoded
    @POST("vod/info")
    fun getVodInfo(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<VideoBean>>

    @FormUrlEncoded
    @POST("vod/buy")
    fun getVodBuy(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<VideoBean>>

    @FormUrlEncoded
    @POST("fav/add")
    fun getFavAdd(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<VideoBean>>

    @FormUrlEncoded
    @POST("vod/watch")
    fun getWatchSend(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<VideoBean>>

    @FormUrlEncoded
    @POST("barrage/list")
    fun getBarrageList(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<BaseBean<BarrageBean>>>

    @FormUrlEncoded
    @POST("barrage/send")
    fun getBarrageSend(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<Any?>>

    @FormUrlEncoded
    @POST("whitelist/add")
    fun whiteListAdd(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<Any?>>

    @FormUrlEncoded
    @POST("vip/index")
    fun getVipIndex(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<VipBaseBean<VipBean>>>

    @FormUrlEncoded
    @POST("user/buy")
    fun getBuyRecord(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<BaseBean<Book>>>
}
