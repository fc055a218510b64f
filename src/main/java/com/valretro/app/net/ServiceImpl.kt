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
import com.valretro.app.utils.Logger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * 接口调用：公共参数合并，结果回到主线程
 */
class ServiceImpl {

    private val api: ApiService = RClient.getService(ApiService::class.java)
    private val api2: ApiService = RClient.getService2(ApiService::class.java)

    private fun params(map: Map<String, Any>): Map<String, Any> {
        val all = RequestBean().map
        all.putAll(map)
        return all
    }

    private fun <T> request(observable: Observable<ResultBean<T>>, callBack: ResponseCallBack<T>) {
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                RClient.close()
                if (result.code == 1) {
                    callBack.success(result.data)
                } else {
                    callBack.fail(result.msg)
                }
            }, { e ->
                RClient.close()
                Logger.e("ServiceImpl", e.toString())
                callBack.fail("网络异常，请稍后重试")
            })
    }

    //初始化参数
    fun getInit(map: Map<String, Any>, callBack: ResponseCallBack<InitBean>) {
        request(api.getInit(params(map)), callBack)
    }

    //域名白名单
    fun getWhiteList(map: Map<String, Any>, callBack: ResponseCallBack<HostBean>) {
        request(api2.getWhiteList(params(map)), callBack)
    }

    // 视频详情、VIP、下载（issue 5、6）
    fun getVodInfo(map: Map<String, Any>, callBack: ResponseCallBack<VideoBean>) {
        request(api.getVodInfo(params(map)), callBack)
    }

    fun getVodBuy(map: Map<String, Any>, callBack: ResponseCallBack<VideoBean>) {
        request(api.getVodBuy(params(map)), callBack)
    }

    fun getFavAdd(map: Map<String, Any>, callBack: ResponseCallBack<VideoBean>) {
        request(api.getFavAdd(params(map)), callBack)
    }

    fun getWatchSend(map: Map<String, Any>, callBack: ResponseCallBack<VideoBean>) {
        request(api.getWatchSend(params(map)), callBack)
    }

    fun getBarrageList(map: Map<String, Any>, callBack: ResponseCallBack<BaseBean<BarrageBean>>) {
        request(api.getBarrageList(params(map)), callBack)
    }

    fun getBarrageSend(map: Map<String, Any>, callBack: ResponseCallBack<Any?>) {
        request(api.getBarrageSend(params(map)), callBack)
    }

    //播放白名单
    fun whiteListAdd(map: Map<String, Any>, callBack: ResponseCallBack<Any?>) {
        request(api2.whiteListAdd(params(map)), callBack)
    }

    fun getVipIndex(map: Map<String, Any>, callBack: ResponseCallBack<VipBaseBean<VipBean>>) {
        request(api.getVipIndex(params(map)), callBack)
    }

    fun getBuyRecord(map: Map<String, Any>, callBack: ResponseCallBack<BaseBean<Book>>) {
        request(api.getBuyRecord(params(map)), callBack)
    }
}
