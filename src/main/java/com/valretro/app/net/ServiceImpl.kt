package com.valretro.app.net

import com.valretro.app.bean.EmailKeyDataBean
import com.valretro.app.bean.ExchangeBean
import com.valretro.app.bean.HostBean
import com.valretro.app.bean.InitBean
import com.valretro.app.bean.InviteFriendBean
import com.valretro.app.bean.ResultBean
import com.valretro.app.bean.TaskBean
import com.valretro.app.bean.User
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

    // 福利任务、签到、激励视频、邀请好友、卡密兑换（issue 9）
    //福利任务页
    fun getTaskIndex(map: Map<String, Any>, callBack: ResponseCallBack<TaskBean>) {
        request(api.getTaskIndex(params(map)), callBack)
    }

    //服务器时间（签到用）
    fun getInitTime(map: Map<String, Any>, callBack: ResponseCallBack<EmailKeyDataBean>) {
        request(api.getInitTime(params(map)), callBack)
    }

    //签到
    fun getTaskSend(map: Map<String, Any>, callBack: ResponseCallBack<Any>) {
        request(api.getTaskSend(params(map)), callBack)
    }

    //激励视频奖励
    fun getTaskVod(map: Map<String, Any>, callBack: ResponseCallBack<User>) {
        request(api.getTaskVod(params(map)), callBack)
    }

    //邀请好友页
    fun getUserShare(map: Map<String, Any>, callBack: ResponseCallBack<InviteFriendBean>) {
        request(api.getUserShare(params(map)), callBack)
    }

    //卡密兑换
    fun getUserCard(map: Map<String, Any>, callBack: ResponseCallBack<ExchangeBean>) {
        request(api.getUserCard(params(map)), callBack)
    }
}
