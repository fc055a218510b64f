package com.valretro.app.net

import com.valretro.app.bean.BaseBean
import com.valretro.app.bean.Book
import com.valretro.app.bean.BookType
import com.valretro.app.bean.Chapter
import com.valretro.app.bean.ComicBean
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

    // 书城、书籍与漫画（issue 10、11）
    fun bookIndex(map: Map<String, Any>, callBack: ResponseCallBack<BaseBean<BookType>>) {
        request(api.bookIndex(params(map)), callBack)
    }

    fun cartoonIndex(map: Map<String, Any>, callBack: ResponseCallBack<BaseBean<BookType>>) {
        request(api.cartoonIndex(params(map)), callBack)
    }

    fun bookData(map: Map<String, Any>, callBack: ResponseCallBack<BaseBean<Book>>) {
        request(api.bookData(params(map)), callBack)
    }

    fun cartoonData(map: Map<String, Any>, callBack: ResponseCallBack<BaseBean<Book>>) {
        request(api.cartoonData(params(map)), callBack)
    }

    fun bookType(map: Map<String, Any>, callBack: ResponseCallBack<BaseBean<BookType>>) {
        request(api.bookType(params(map)), callBack)
    }

    fun bookInfo(map: Map<String, Any>, callBack: ResponseCallBack<Book>) {
        request(api.bookInfo(params(map)), callBack)
    }

    fun cartoonInfo(map: Map<String, Any>, callBack: ResponseCallBack<Book>) {
        request(api.cartoonInfo(params(map)), callBack)
    }

    fun chapterRead(map: Map<String, Any>, callBack: ResponseCallBack<Chapter>) {
        request(api.chapterRead(params(map)), callBack)
    }

    fun cartoonChapterContent(map: Map<String, Any>, callBack: ResponseCallBack<ComicBean>) {
        request(api.cartoonChapterContent(params(map)), callBack)
    }

    fun cartoonStateSubmit(map: Map<String, Any>, callBack: ResponseCallBack<Any>) {
        request(api.cartoonStateSubmit(params(map)), callBack)
    }
}
