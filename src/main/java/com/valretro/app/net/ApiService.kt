package com.valretro.app.net

import com.valretro.app.bean.BaseBean
import com.valretro.app.bean.Book
import com.valretro.app.bean.BookType
import com.valretro.app.bean.Chapter
import com.valretro.app.bean.ComicBean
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

    // 书城、书籍与漫画（issue 10、11）
    @FormUrlEncoded
    @POST("book/index")
    fun bookIndex(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<BaseBean<BookType>>>

    @FormUrlEncoded
    @POST("comic/index")
    fun cartoonIndex(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<BaseBean<BookType>>>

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

    @FormUrlEncoded
    @POST("book/read")
    fun chapterRead(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<Chapter>>

    @FormUrlEncoded
    @POST("comic/read")
    fun cartoonChapterContent(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<ComicBean>>

    @FormUrlEncoded
    @POST("comic/state")
    fun cartoonStateSubmit(@FieldMap map: Map<String, @JvmSuppressWildcards Any>): Observable<ResultBean<Any>>
}
