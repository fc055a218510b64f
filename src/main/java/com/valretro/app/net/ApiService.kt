/*
 * Declares the app's Retrofit endpoints. Each is a form-encoded POST: the fields come from the map
 * argument, and the reply is parsed into a ResultBean wrapping that endpoint's data type. The call
 * is a cold RxJava Observable that does nothing until subscribed. Paths are relative to the base
 * URL of the client that built the proxy. ServiceImpl builds one proxy from RClient.getService and
 * one from RClient.getService2, and sends host/list and whitelist/add through the second.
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
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import com.valretro.app.bean.BarrageBean
import com.valretro.app.bean.VipBaseBean
import com.valretro.app.bean.VipBean
import com.valretro.app.bean.BookType
import com.valretro.app.bean.Chapter
import com.valretro.app.bean.ComicBean

/**
 * 接口定义（RClient.getService / getService2）
 */
interface ApiService {

    @FormUrlEncoded
    @POST("init/index")
    fun getInit(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<InitBean>>

    /**
     * Reached through the getService2 proxy by ServiceImpl.getWhiteList.
     */
    @FormUrlEncoded
    @POST("host/list")
    fun getWhiteList(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<HostBean>>

    // 视频首页、排行、搜索、观看历史、明星库
    @FormUrlEncoded
    @POST("vod/classify")
    fun getVodClassify(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<BaseBean<TypeBean>>>

    /**
     * Replies shaped as BaseBean carry their items in its list field, which is how
     * ClassificationAllActivity reads book/type and comic/data.
     */
    @FormUrlEncoded
    @POST("vod/data")
    fun getVodData(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<BaseBean<VideoBean>>>

    /**
     * Returns a single VideoBean rather than a BaseBean list.
     */
    @FormUrlEncoded
    @POST("fav/add")
    fun getFavAdd(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<VideoBean>>

    /**
     * Parses into one HomeBean, not a list wrapper.
     */
    @FormUrlEncoded
    @POST("vod/index")
    fun getVodIndex(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<HomeBean>>

    @FormUrlEncoded
    @POST("star/list")
    fun getStarList(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<BaseBean<StarBean>>>

    /**
     * One StarBean, while star/list and star/vod wrap theirs in BaseBean.
     */
    @FormUrlEncoded
    @POST("star/info")
    fun getStarInfo(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<StarBean>>

    @FormUrlEncoded
    @POST("star/vod")
    fun getStarVod(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<BaseBean<VideoBean>>>

    /**
     * Both search endpoints yield Book items, although they sit among the video calls.
     */
    @FormUrlEncoded
    @POST("search/hot")
    fun getSearchHot(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<BaseBean<Book>>>

    @FormUrlEncoded
    @POST("search/data")
    fun getSearchData(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<BaseBean<Book>>>

    /**
     * Watch history comes back as VideoBean items; watchdel beneath it has untyped data.
     */
    @FormUrlEncoded
    @POST("vod/watchlist")
    fun getWatchList(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<BaseBean<VideoBean>>>

    /**
     * ResultBean<Any> fixes no data shape, so the callback's data is untyped.
     */
    @FormUrlEncoded
    @POST("vod/watchdel")
    fun getWatchDel(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<Any>>
    // 账号、我的评论与反馈
    @FormUrlEncoded
    @POST("user/login")
    fun userLogin(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<User>>
    /**
     * info, code, pass, edit and tel all parse their data as User, the same type as user/login.
     */
    @FormUrlEncoded
    @POST("user/info")
    fun getUserInfo(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<User>>
    @FormUrlEncoded
    @POST("user/code")
    fun sendPhoneCode(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<User>>
    @FormUrlEncoded
    @POST("user/pass")
    fun userPass(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<User>>
    @FormUrlEncoded
    @POST("user/edit")
    fun getUserEdit(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<User>>
    @FormUrlEncoded
    @POST("user/tel")
    fun bindPhone(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<User>>
    /**
     * repass and cancel carry untyped data.
     */
    @FormUrlEncoded
    @POST("user/repass")
    fun resetPwd(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<Any>>
    @FormUrlEncoded
    @POST("user/cancel")
    fun logoutAccount(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<Any>>
    /**
     * Items arrive as RecordBean inside BaseBean.
     */
    @FormUrlEncoded
    @POST("user/ticketlog")
    fun ticketLog(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<BaseBean<RecordBean>>>
    @FormUrlEncoded
    @POST("read/save")
    fun saveRead(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<Book>>
    /**
     * book/record and comic/record share BookBean as their item type, unlike the Book used by
     * book/data and comic/data.
     */
    @FormUrlEncoded
    @POST("book/record")
    fun selectStoryRecord(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<BaseBean<BookBean>>>
    @FormUrlEncoded
    @POST("comic/record")
    fun cartoonRecord(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<BaseBean<BookBean>>>
    @FormUrlEncoded
    @POST("comment/my")
    fun getCommentMy(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<BaseBean<CommentBean>>>
    @FormUrlEncoded
    @POST("comment/del")
    fun getCommentDel(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<Any>>
    @FormUrlEncoded
    @POST("comment/report")
    fun getCommentReport(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<Any>>
    /**
     * feedback/type and feedback/show return one FeedbackBean; feedback/list returns a BaseBean of
     * them.
     */
    @FormUrlEncoded
    @POST("feedback/type")
    fun feedbackType(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<FeedbackBean>>
    @FormUrlEncoded
    @POST("feedback/add")
    fun feedbackAdd(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<Any>>
    @FormUrlEncoded
    @POST("feedback/list")
    fun feedbackList(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<BaseBean<FeedbackBean>>>
    @FormUrlEncoded
    @POST("feedback/show")
    fun feedbackShow(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<FeedbackBean>>
    // 福利任务、签到、激励视频、邀请好友、卡密兑换
    @FormUrlEncoded
    @POST("task/index")
    fun getTaskIndex(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<TaskBean>>
    /**
     * Sits under the init path but parses into EmailKeyDataBean.
     */
    @FormUrlEncoded
    @POST("init/time")
    fun getInitTime(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<EmailKeyDataBean>>
    @FormUrlEncoded
    @POST("task/send")
    fun getTaskSend(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<Any>>
    /**
     * The reward call parses its data as User.
     */
    @FormUrlEncoded
    @POST("task/vod")
    fun getTaskVod(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<User>>
    @FormUrlEncoded
    @POST("user/share")
    fun getUserShare(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<InviteFriendBean>>
    /**
     * The exchange result parses into ExchangeBean.
     */
    @FormUrlEncoded
    @POST("user/card")
    fun getUserCard(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<ExchangeBean>>

    // 视频详情、VIP、下载
    @FormUrlEncoded
    @POST("vod/info")
    fun getVodInfo(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<VideoBean>>

    /**
     * Purchase and watch calls each return one VideoBean, like vod/info.
     */
    @FormUrlEncoded
    @POST("vod/buy")
    fun getVodBuy(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<VideoBean>>

    @FormUrlEncoded
    @POST("vod/watch")
    fun getWatchSend(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<VideoBean>>

    @FormUrlEncoded
    @POST("barrage/list")
    fun getBarrageList(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<BaseBean<BarrageBean>>>

    /**
     * Any? lets the data parse to null; ServiceImpl passes it to a ResponseCallBack<Any?>.
     */
    @FormUrlEncoded
    @POST("barrage/send")
    fun getBarrageSend(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<Any?>>

    /**
     * Called through the getService2 proxy, like host/list.
     */
    @FormUrlEncoded
    @POST("whitelist/add")
    fun whiteListAdd(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<Any?>>

    /**
     * Wrapped in VipBaseBean instead of BaseBean.
     */
    @FormUrlEncoded
    @POST("vip/index")
    fun getVipIndex(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<VipBaseBean<VipBean>>>

    /**
     * Purchase records come back as Book items.
     */
    @FormUrlEncoded
    @POST("user/buy")
    fun getBuyRecord(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<BaseBean<Book>>>

    // 书城、书籍与漫画
    @FormUrlEncoded
    @POST("book/index")
    fun bookIndex(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<BaseBean<BookType>>>

    /**
     * book/index, comic/index and book/type all list BookType. ClassificationAllActivity fills its
     * menu from book/type using fid, page and size fields.
     */
    @FormUrlEncoded
    @POST("comic/index")
    fun cartoonIndex(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<BaseBean<BookType>>>

    /**
     * ClassificationAllActivity calls comic/data with cid, page, size and an optional state field.
     */
    @FormUrlEncoded
    @POST("book/data")
    fun bookData(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<BaseBean<Book>>>

    @FormUrlEncoded
    @POST("comic/data")
    fun cartoonData(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<BaseBean<Book>>>

    @FormUrlEncoded
    @POST("book/type")
    fun bookType(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<BaseBean<BookType>>>

    @FormUrlEncoded
    @POST("book/info")
    fun bookInfo(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<Book>>

    @FormUrlEncoded
    @POST("comic/info")
    fun cartoonInfo(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<Book>>

    /**
     * A book chapter parses into Chapter, while comic/read parses into ComicBean.
     */
    @FormUrlEncoded
    @POST("book/read")
    fun chapterRead(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<Chapter>>

    @FormUrlEncoded
    @POST("comic/read")
    fun cartoonChapterContent(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<ComicBean>>

    /**
     * State submission carries untyped data.
     */
    @FormUrlEncoded
    @POST("comic/state")
    fun cartoonStateSubmit(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<Any>>
}
