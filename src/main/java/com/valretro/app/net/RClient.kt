/*
 * Builds and caches two Retrofit clients and the service proxies created from them, and manages
 * one shared loading dialog for requests. getService lazily builds the main client, whose
 * successful JSON responses pass through ResponseDecryptInterceptor so an encrypted data field is
 * replaced by its decrypted value. getService2 uses a second client with its own base URL, no
 * decryption and no connection retry. Both clients log each request URL, and log JSON bodies only
 * in debuggable builds. getImpl shows a fresh CustomDialog unless told not to and returns a new
 * ServiceImpl, while close dismisses that dialog.
 */
package com.valretro.app.net

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Log

import com.valretro.app.ui.base.MyApplication
import com.valretro.app.ui.view.CustomDialog
import com.valretro.app.utils.JsonUtil
import com.valretro.app.utils.Logger

import java.io.IOException
import java.net.Proxy
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RClient {

    companion object {

        /**
         * Main Retrofit instance, built on first use by getRetrofit and then reused; getRetrofit
         * is only reached from the synchronized getService, so it is built once.
         */
        private var retrofit: Retrofit? = null
        /**
         * Service proxies from the main instance, keyed by interface class name.
         */
        private val apiMap = HashMap<String, Any>()
        /**
         * The one loading dialog tracked at a time; getImpl replaces it and close dismisses and
         * clears it.
         */
        private var customDialog: CustomDialog? = null

        /**
         * Second Retrofit instance with its own cache in apiMap2, so the same interface class can
         * have a separate proxy for each base URL.
         */
        private var retrofit2: Retrofit? = null
        private val apiMap2 = HashMap<String, Any>()

        // 请求和响应内容（含令牌、用户数据）只在可调试包中打印
        private val logBody get() = MyApplication.instance.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

        private fun getRetrofit2(): Retrofit? {
            if (retrofit2 == null) {
                val loggingInterceptor = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
                    override fun log(message: String) {
                        try {
                            // Only lines that look like a whole JSON object or array are printed;
                            // URL, header and other lines the logging interceptor emits are
                            // dropped here.
                            if (message.startsWith("{") && message.endsWith("}") || message.startsWith("[") && message.endsWith("]")) {
                                // Short bodies are pretty-printed after unicode decoding: a
                                // 999-character body is formatted, while a 1000-character one is
                                // only decoded.
                                if (message.length < 1000)
                                    Log.i("okhttp", JsonUtil.formatJson(JsonUtil.decodeUnicode(message)))
                                else
                                    Log.i("okhttp", JsonUtil.decodeUnicode(message))
                            }
                        } catch (e: Exception) {
                            // If decoding or formatting throws, the raw line is logged under a
                            // separate tag instead.
                            Log.i("okhttp---", message)
                        }

                    }
                })
                // At NONE the interceptor passes traffic through without calling the logger, so
                // non-debuggable builds print no bodies; logBody is read once, when this client is
                // built.
                loggingInterceptor.level = if (logBody) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
                // Connect timeout is 60000 ms (one minute) and read/write timeouts are 300000 ms
                // (five minutes), and failed connections are not retried. The same logger is added
                // as both an application and a network interceptor, so a body can be printed
                // twice. Proxy.NO_PROXY makes requests ignore any system proxy setting.
                val client2 = OkHttpClient.Builder()
                    .retryOnConnectionFailure(false)
                    .connectTimeout(60000, TimeUnit.MILLISECONDS)
                    .readTimeout(300000, TimeUnit.MILLISECONDS)
                    .writeTimeout(300000, TimeUnit.MILLISECONDS)
                    .addInterceptor(loggingInterceptor)
                    .addNetworkInterceptor(RequestEncryptInterceptor())//请求拦截
                    .addNetworkInterceptor(loggingInterceptor)
                    .proxy(Proxy.NO_PROXY)
                    .build()

                // The base URL is read from a system property with a fixed fallback; Gson converts
                // bodies and the RxJava3 adapter allows Rx return types in service interfaces.
                retrofit2 = Retrofit.Builder()
                        .baseUrl(System.getProperty("valretro.vendorUrl", "http://backend.vendor.example/"))
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                        .client(client2)
                        .build()
            }
            return retrofit2
        }

        private fun getRetrofit(): Retrofit? {
                if (retrofit == null) {
                    val logInterceptor = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
                        override fun log(message: String) {
                            try {
                                if (message.startsWith("{") && message.endsWith("}") || message.startsWith("[") && message.endsWith("]")) {
                                    if (message.length < 1000)
                                        Log.i("okhttp", JsonUtil.formatJson(JsonUtil.decodeUnicode(message)))
                                    else
                                        Log.i("okhttp", JsonUtil.decodeUnicode(message))
                                }
                            } catch (e: Exception) {
                                Log.i("okhttp---", message)
                            }

                        }
                    })
                    logInterceptor.level = if (logBody) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
                    // Application interceptors run in the order added on the way out and in
                    // reverse on the way back, so this logInterceptor sees the response after
                    // ResponseDecryptInterceptor has rewritten it, while the network-level copy
                    // logs the body as it came off the wire. Unlike the second client, failed
                    // connections are retried, and 5 * 60 * 1000 gives the same 300000 ms read and
                    // write timeouts.
                    val okHttpClient = OkHttpClient.Builder()
                            .connectTimeout((60 * 1000).toLong(), TimeUnit.MILLISECONDS)
                            .readTimeout((5 * 60 * 1000).toLong(), TimeUnit.MILLISECONDS)
                            .writeTimeout((5 * 60 * 1000).toLong(), TimeUnit.MILLISECONDS)
                            .retryOnConnectionFailure(true)

                            .addInterceptor(logInterceptor)
                            .addInterceptor(ResponseDecryptInterceptor())
                            .addNetworkInterceptor(RequestEncryptInterceptor())//请求拦截
                            .addNetworkInterceptor(logInterceptor)
                            .proxy(Proxy.NO_PROXY)
                            .build()

                    // The base URL again comes from a system property with a fixed fallback, and
                    // services from getService resolve their relative paths against it.
                    retrofit = Retrofit.Builder()
                            .baseUrl(System.getProperty("valretro.apiUrl", "https://media.portal.example/index.php/apiv1//"))
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                            .client(okHttpClient)
                            .build()

                }
                return retrofit
            }

        //请求拦截，打印URL
        class RequestEncryptInterceptor : Interceptor {
            /**
             * Logs the URL of each outgoing request and forwards the request unchanged; as a
             * network interceptor it runs once per network attempt, including redirects and
             * retries.
             */
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {

                val srcRequest = chain.request()
                //打印连接URL
                Logger.i("okhttp_req", srcRequest.url.toString())

                return chain.proceed(srcRequest)
            }
        }

        //接口解密拦截
        class ResponseDecryptInterceptor : Interceptor {
            /**
             * Rewrites successful JSON responses whose data field holds text: the text is
             * decrypted with ThreeDESUtil.decryptDESCBC and parsed back in as a JSON value.
             * Non-JSON bodies, non-2xx status codes and decryption errors leave the response as
             * received.
             */
            @Throws(IOException::class, JSONException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                var originalResponse = chain.proceed(chain.request())
                if (originalResponse.isSuccessful) {
                    val responseBody = originalResponse.body
                    if (responseBody != null) {
                        val source = responseBody.source()
                        // Asking for Long.MAX_VALUE bytes loads the whole body into the source's
                        // buffer without consuming it.
                        source.request(java.lang.Long.MAX_VALUE) // Buffer the entire body.
                        val buffer = source.buffer
                        var charset: Charset = Charset.forName("UTF-8")
                        val contentType = responseBody.contentType()
                        if (contentType != null) {
                            // A charset given in Content-Type overrides the UTF-8 default.
                            charset = contentType.charset(charset)!!
                        }
                        // Reading a clone leaves the buffered bytes in place, so an unmodified
                        // response can still be returned with a readable body.
                        val result = buffer.clone().readString(charset)


                        var obj: JSONObject? = null
                        try {
                            obj = JSONObject(result)
                        } catch (e: Exception) {

                        }

                        var strData: String?

                        try {
                            // The body is parsed again here so that a body that is not a JSON
                            // object, or one without a data key, throws and falls into the
                            // empty-string case.
                            obj = JSONObject(result)
                            strData = obj.getString("data")
                        } catch (e: Exception) {
                            strData = ""
                            Logger.i("okhttp", "data 中无数据")
                        }


                        // For example, a body whose data is a non-empty string takes the first
                        // branch, and a body whose data is an empty string or is missing takes the
                        // second. A body that is not a JSON object matches neither branch and is
                        // returned as is.
                        if (strData != "") {
                            try {
                                val decryptedData = ThreeDESUtil.decryptDESCBC(strData!!)!!
                                // JSONTokener.nextValue turns the decrypted text into a JSON
                                // object, array or primitive, so data carries structured JSON for
                                // the Gson converter rather than a quoted string.
                                obj!!.put("data", JSONTokener(decryptedData).nextValue())
                                // The new body keeps the original content type; the response is
                                // rebuilt with it, since its body is replaced through newBuilder.
                                val body = ResponseBody.create(contentType, obj.toString())
                                originalResponse = originalResponse.newBuilder().body(body).build()
                            } catch (e: Exception) {
                                // Any failure in this block, including a null decryption result,
                                // is only logged and the original response is kept.
                                Logger.i("RClient", "解密异常")
                            }

                        } else if (obj != null) {

                            if (logBody) Logger.i("okhttp", "拦截内容：" + result)

                            // With org.json, putting null removes the key, so the rewritten body
                            // has no data field at all.
                            obj.put("data", null)
                            val body = ResponseBody.create(contentType, obj.toString())
                            originalResponse = originalResponse.newBuilder().body(body).build()
                        }

                    }
                }

                return originalResponse
            }
        }

        /**
         * Dismisses and forgets the dialog shown by the last getImpl call; with no dialog tracked
         * it does nothing.
         */
        fun close() {
            if (customDialog != null) {
                customDialog!!.dismiss()
                customDialog = null
            }
        }

        /**
         * 获取对应的Service
         *
         * @param clazz Service 的 class
         * @param <T>     Service 的类型
         * @return Service
         */
        @Synchronized
        fun <T> getService(clazz: Class<T>): T {
            // Proxies are cached by class name, so each interface is created once and reused;
            // @Synchronized on the companion keeps two threads from creating and storing different
            // instances.
            var t: Any? = apiMap[clazz.name]
            if (t == null) {
                // The first call here also builds the main Retrofit instance.
                t = getRetrofit()!!.create(clazz)
                apiMap[clazz.name] = t!!
            }
            Log.i("API", t!!.toString())
            return t as T
        }

        /**
         * 获取对应的Service
         *
         * @param clazz Service 的 class
         * @param <T>     Service 的类型
         * @return Service
         */
        @Synchronized
        fun <T> getService2(clazz: Class<T>): T {
            // Uses the same caching as getService, but against the second Retrofit instance and
            // its own map.
            var t: Any? = apiMap2[clazz.name]
            if (t == null) {
                t = getRetrofit2()!!.create(clazz)
                apiMap2[clazz.name] = t!!
            }
            Log.i("API", t!!.toString())
            return t as T
        }

        /**
         * 获取ServiceImpl
         *
         * @return ServiceImpl
         */
        @Synchronized
        fun getImpl(context: Context, isShowLoading:Boolean = true): ServiceImpl {

            //弹出网络加载动画
            if (isShowLoading) {


                try {

                    // Any dialog from an earlier call is dismissed first, so only the newest one
                    // stays tracked and visible.
                    customDialog?.dismiss()

                    customDialog = CustomDialog(context)
                    customDialog!!.show()

                } catch (e: Exception) {
                    // An exception while dismissing or showing the dialog is only logged, and the
                    // caller still gets its ServiceImpl.
                    Logger.i("okhttp", "网络请求异常")
                }
            }


            // A new ServiceImpl is returned on every call; only the dialog is shared between
            // calls.
            return ServiceImpl()
        }

        private val TAG = "okhttp"
        private val LOG_MAX_LENGTH = 2000
    }
}
