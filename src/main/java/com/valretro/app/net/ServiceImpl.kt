/*
 * Wraps each ApiService call for the UI layer. Every public method merges the shared request
 * fields through params and hands the resulting Observable to request. The data or a message then
 * comes back through a ResponseCallBack on the Android main thread. request treats code 1 as
 * success, and any other code, or any transport or parse error, as failure. It calls
 * RClient.close() before either callback. Both proxies are created when an instance is built, so
 * each construction calls RClient.getService and getService2 once.
 */
package com.valretro.app.net

import com.valretro.app.bean.BaseBean
import com.valretro.app.bean.Book
import com.valretro.app.bean.HomeBean
import com.valretro.app.bean.StarBean
import com.valretro.app.bean.TypeBean
import com.valretro.app.bean.VideoBean
import com.valretro.app.bean.EmailKeyDataBean
import com.valretro.app.bean.ExchangeBean
import com.valretro.app.bean.HostBean
import com.valretro.app.bean.BookBean
import com.valretro.app.bean.CommentBean
import com.valretro.app.bean.FeedbackBean
import com.valretro.app.bean.RecordBean
import com.valretro.app.bean.User
import com.valretro.app.bean.InitBean
import com.valretro.app.bean.InviteFriendBean
import com.valretro.app.bean.ResultBean
import com.valretro.app.bean.TaskBean
import com.valretro.app.utils.Logger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import com.valretro.app.bean.BarrageBean
import com.valretro.app.bean.VipBaseBean
import com.valretro.app.bean.VipBean
import com.valretro.app.bean.BookType
import com.valretro.app.bean.Chapter
import com.valretro.app.bean.ComicBean

/**
 * 接口调用：公共参数合并，结果回到主线程
 */
class ServiceImpl {

    /**
     * Serves every method except getWhiteList and whiteListAdd.
     */
    private val api: ApiService = RClient.getService(ApiService::class.java)
    /**
     * Used only by getWhiteList and whiteListAdd.
     */
    private val api2: ApiService = RClient.getService2(ApiService::class.java)

    private fun params(map: Map<String, Any>): Map<String, Any> {
        // Starts from a new RequestBean's fields. putAll then lets the caller's entries replace
        // shared entries that have the same key.
        val all = RequestBean().map
        all.putAll(map)
        return all
    }

    private fun <T> request(observable: Observable<ResultBean<T>>, callBack: ResponseCallBack<T>) {
        // Network and parsing run on the io scheduler; both handlers run on the main thread, so
        // callbacks may touch views.
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                RClient.close()
                // Example: code 1 with data X gives success(X); code 0 with msg m gives fail(m).
                // Any code other than 1 fails.
                if (result.code == 1) {
                    callBack.success(result.data)
                } else {
                    callBack.fail(result.msg)
                }
            }, { e ->
                RClient.close()
                // The exception text goes only to the log; the caller gets the fixed network-error
                // message instead.
                Logger.e("ServiceImpl", e.toString())
                callBack.fail("网络异常，请稍后重试")
            })
    }

    //初始化参数
    fun getInit(map: Map<String, Any>, callBack: ResponseCallBack<InitBean>) {
        // Uses the getService proxy, as all calls do except two.
        request(api.getInit(params(map)), callBack)
    }

    //域名白名单
    fun getWhiteList(map: Map<String, Any>, callBack: ResponseCallBack<HostBean>) {
        // Goes through the getService2 proxy.
        request(api2.getWhiteList(params(map)), callBack)
    }

    // 视频首页、排行、搜索、观看历史、明星库
    //视频分类
    fun getVodClassify(map: Map<String, Any>, callBack: ResponseCallBack<BaseBean<TypeBean>>) {
        request(api.getVodClassify(params(map)), callBack)
    }

    //视频排行列表
    fun getVodData(map: Map<String, Any>, callBack: ResponseCallBack<BaseBean<VideoBean>>) {
        // Delivers the BaseBean wrapper itself; the caller reads the item list from it.
        request(api.getVodData(params(map)), callBack)
    }

    //收藏 / 取消收藏
    fun getFavAdd(map: Map<String, Any>, callBack: ResponseCallBack<VideoBean>) {
        // Passes the reply's VideoBean straight to the callback.
        request(api.getFavAdd(params(map)), callBack)
    }

    //首页分类页
    fun getVodIndex(map: Map<String, Any>, callBack: ResponseCallBack<HomeBean>) {
        request(api.getVodIndex(params(map)), callBack)
    }

    //明星库
    fun getStarList(map: Map<String, Any>, callBack: ResponseCallBack<BaseBean<StarBean>>) {
        // Star list and star works arrive as BaseBean lists; star info is a single StarBean.
        request(api.getStarList(params(map)), callBack)
    }

    //明星资料
    fun getStarInfo(map: Map<String, Any>, callBack: ResponseCallBack<StarBean>) {
        request(api.getStarInfo(params(map)), callBack)
    }

    //明星作品
    fun getStarVod(map: Map<String, Any>, callBack: ResponseCallBack<BaseBean<VideoBean>>) {
        request(api.getStarVod(params(map)), callBack)
    }

    //热门搜索
    fun getSearchHot(map: Map<String, Any>, callBack: ResponseCallBack<BaseBean<Book>>) {
        // Both search calls deliver Book items.
        request(api.getSearchHot(params(map)), callBack)
    }

    //搜索结果
    fun getSearchData(map: Map<String, Any>, callBack: ResponseCallBack<BaseBean<Book>>) {
        request(api.getSearchData(params(map)), callBack)
    }

    //观看历史
    fun getWatchList(map: Map<String, Any>, callBack: ResponseCallBack<BaseBean<VideoBean>>) {
        request(api.getWatchList(params(map)), callBack)
    }

    //删除观看历史
    fun getWatchDel(map: Map<String, Any>, callBack: ResponseCallBack<Any>) {
        // Data is untyped, so success only signals code 1.
        request(api.getWatchDel(params(map)), callBack)
    }

    // 账号、我的评论与反馈
    fun userLogin(map: Map<String, Any>, callBack: ResponseCallBack<User>) {
        // Login data arrives as User.
        request(api.userLogin(params(map)), callBack)
    }
    /**
     * The info, code, pass, edit and tel calls below also parse their data as User.
     */
    fun getUserInfo(map: Map<String, Any>, callBack: ResponseCallBack<User>) {
        request(api.getUserInfo(params(map)), callBack)
    }
    fun sendPhoneCode(map: Map<String, Any>, callBack: ResponseCallBack<User>) {
        request(api.sendPhoneCode(params(map)), callBack)
    }
    fun userPass(map: Map<String, Any>, callBack: ResponseCallBack<User>) {
        request(api.userPass(params(map)), callBack)
    }
    fun getUserEdit(map: Map<String, Any>, callBack: ResponseCallBack<User>) {
        request(api.getUserEdit(params(map)), callBack)
    }
    fun bindPhone(map: Map<String, Any>, callBack: ResponseCallBack<User>) {
        request(api.bindPhone(params(map)), callBack)
    }
    /**
     * resetPwd and logoutAccount get untyped data; success means code 1.
     */
    fun resetPwd(map: Map<String, Any>, callBack: ResponseCallBack<Any>) {
        request(api.resetPwd(params(map)), callBack)
    }
    fun logoutAccount(map: Map<String, Any>, callBack: ResponseCallBack<Any>) {
        request(api.logoutAccount(params(map)), callBack)
    }
    /**
     * The callback receives a BaseBean of RecordBean.
     */
    fun ticketLog(map: Map<String, Any>, callBack: ResponseCallBack<BaseBean<RecordBean>>) {
        request(api.ticketLog(params(map)), callBack)
    }
    /**
     * The saved record comes back as a single Book.
     */
    fun saveRead(map: Map<String, Any>, callBack: ResponseCallBack<Book>) {
        request(api.saveRead(params(map)), callBack)
    }
    /**
     * Both record queries deliver BookBean items in a BaseBean.
     */
    fun selectStoryRecord(map: Map<String, Any>, callBack: ResponseCallBack<BaseBean<BookBean>>) {
        request(api.selectStoryRecord(params(map)), callBack)
    }
    fun cartoonRecord(map: Map<String, Any>, callBack: ResponseCallBack<BaseBean<BookBean>>) {
        request(api.cartoonRecord(params(map)), callBack)
    }
    /**
     * Own comments arrive as CommentBean items.
     */
    fun getCommentMy(map: Map<String, Any>, callBack: ResponseCallBack<BaseBean<CommentBean>>) {
        request(api.getCommentMy(params(map)), callBack)
    }
    fun getCommentDel(map: Map<String, Any>, callBack: ResponseCallBack<Any>) {
        request(api.getCommentDel(params(map)), callBack)
    }
    fun getCommentReport(map: Map<String, Any>, callBack: ResponseCallBack<Any>) {
        request(api.getCommentReport(params(map)), callBack)
    }
    /**
     * One FeedbackBean for the type lookup; feedbackList returns a BaseBean of them.
     */
    fun feedbackType(map: Map<String, Any>, callBack: ResponseCallBack<FeedbackBean>) {
        request(api.feedbackType(params(map)), callBack)
    }
    fun feedbackAdd(map: Map<String, Any>, callBack: ResponseCallBack<Any>) {
        request(api.feedbackAdd(params(map)), callBack)
    }
    fun feedbackList(map: Map<String, Any>, callBack: ResponseCallBack<BaseBean<FeedbackBean>>) {
        request(api.feedbackList(params(map)), callBack)
    }
    fun feedbackShow(map: Map<String, Any>, callBack: ResponseCallBack<FeedbackBean>) {
        request(api.feedbackShow(params(map)), callBack)
    }

    // 福利任务、签到、激励视频、邀请好友、卡密兑换
    //福利任务页
    fun getTaskIndex(map: Map<String, Any>, callBack: ResponseCallBack<TaskBean>) {
        request(api.getTaskIndex(params(map)), callBack)
    }
    //服务器时间（签到用）
    fun getInitTime(map: Map<String, Any>, callBack: ResponseCallBack<EmailKeyDataBean>) {
        // Parses into EmailKeyDataBean.
        request(api.getInitTime(params(map)), callBack)
    }
    //签到
    fun getTaskSend(map: Map<String, Any>, callBack: ResponseCallBack<Any>) {
        request(api.getTaskSend(params(map)), callBack)
    }
    //激励视频奖励
    fun getTaskVod(map: Map<String, Any>, callBack: ResponseCallBack<User>) {
        // The reward result parses as User.
        request(api.getTaskVod(params(map)), callBack)
    }
    //邀请好友页
    fun getUserShare(map: Map<String, Any>, callBack: ResponseCallBack<InviteFriendBean>) {
        request(api.getUserShare(params(map)), callBack)
    }
    //卡密兑换
    fun getUserCard(map: Map<String, Any>, callBack: ResponseCallBack<ExchangeBean>) {
        // The exchange result arrives as ExchangeBean.
        request(api.getUserCard(params(map)), callBack)
    }

    // 视频详情、VIP、下载
    fun getVodInfo(map: Map<String, Any>, callBack: ResponseCallBack<VideoBean>) {
        // The detail, purchase and watch calls each deliver one VideoBean.
        request(api.getVodInfo(params(map)), callBack)
    }

    fun getVodBuy(map: Map<String, Any>, callBack: ResponseCallBack<VideoBean>) {
        request(api.getVodBuy(params(map)), callBack)
    }

    fun getWatchSend(map: Map<String, Any>, callBack: ResponseCallBack<VideoBean>) {
        request(api.getWatchSend(params(map)), callBack)
    }

    fun getBarrageList(map: Map<String, Any>, callBack: ResponseCallBack<BaseBean<BarrageBean>>) {
        // Barrage items arrive in a BaseBean.
        request(api.getBarrageList(params(map)), callBack)
    }

    fun getBarrageSend(map: Map<String, Any>, callBack: ResponseCallBack<Any?>) {
        // ResponseCallBack<Any?> matches the nullable data declared for barrage/send.
        request(api.getBarrageSend(params(map)), callBack)
    }

    //播放白名单
    fun whiteListAdd(map: Map<String, Any>, callBack: ResponseCallBack<Any?>) {
        // Routed through api2, unlike getBarrageSend beside it.
        request(api2.whiteListAdd(params(map)), callBack)
    }

    fun getVipIndex(map: Map<String, Any>, callBack: ResponseCallBack<VipBaseBean<VipBean>>) {
        // Wrapped in VipBaseBean rather than BaseBean.
        request(api.getVipIndex(params(map)), callBack)
    }

    fun getBuyRecord(map: Map<String, Any>, callBack: ResponseCallBack<BaseBean<Book>>) {
        // Purchase history items are Book.
        request(api.getBuyRecord(params(map)), callBack)
    }

    // 书城、书籍与漫画
    fun bookIndex(map: Map<String, Any>, callBack: ResponseCallBack<BaseBean<BookType>>) {
        // Returns BookType items, the same type that bookType returns for the category menu.
        request(api.bookIndex(params(map)), callBack)
    }

    fun cartoonIndex(map: Map<String, Any>, callBack: ResponseCallBack<BaseBean<BookType>>) {
        request(api.cartoonIndex(params(map)), callBack)
    }

    fun bookData(map: Map<String, Any>, callBack: ResponseCallBack<BaseBean<Book>>) {
        // Book items for book listings; cartoonData returns the same type for comics.
        request(api.bookData(params(map)), callBack)
    }

    fun cartoonData(map: Map<String, Any>, callBack: ResponseCallBack<BaseBean<Book>>) {
        // ClassificationAllActivity sends cid, page 1, size 30 and an optional state.
        request(api.cartoonData(params(map)), callBack)
    }

    fun bookType(map: Map<String, Any>, callBack: ResponseCallBack<BaseBean<BookType>>) {
        // ClassificationAllActivity sends fid from its sex extra, with page 1 and size 50.
        request(api.bookType(params(map)), callBack)
    }

    fun bookInfo(map: Map<String, Any>, callBack: ResponseCallBack<Book>) {
        // Book detail; cartoonInfo returns the same type.
        request(api.bookInfo(params(map)), callBack)
    }

    fun cartoonInfo(map: Map<String, Any>, callBack: ResponseCallBack<Book>) {
        request(api.cartoonInfo(params(map)), callBack)
    }

    fun chapterRead(map: Map<String, Any>, callBack: ResponseCallBack<Chapter>) {
        // Chapter content arrives as Chapter; the comic counterpart below uses ComicBean.
        request(api.chapterRead(params(map)), callBack)
    }

    fun cartoonChapterContent(map: Map<String, Any>, callBack: ResponseCallBack<ComicBean>) {
        request(api.cartoonChapterContent(params(map)), callBack)
    }

    fun cartoonStateSubmit(map: Map<String, Any>, callBack: ResponseCallBack<Any>) {
        // Untyped data; success only tells that code 1 came back.
        request(api.cartoonStateSubmit(params(map)), callBack)
    }
}
