// Small working replacement for the app's backend servers (media.portal.example's apiv1 and backend.vendor.example):
// a plain-JVM HTTP server on a loopback port. It answers {code, msg, data} with `data` 3DES-encrypted as the app's
// ThreeDESUtil decrypts it (the vendor API answers plain data), and serves the seed data in stubs/server/seed/.
package com.valretro.stubs

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class ApiError(msg: String) : Exception(msg)

/** One request: its path and its query and form fields. */
class Call(val backend: Backend, val path: String, val params: Map<String, String>) {
    fun str(name: String) = params[name] ?: ""
    fun int(name: String) = params[name]?.toIntOrNull() ?: 0

    /** The user whose token the request carries, if any. */
    fun userOrNull(): JsonObject? = str("token").takeIf { it.isNotEmpty() }?.let { t ->
        backend.users.firstOrNull { it["token"]?.asString == t }
    }

    /** The logged-in user, or the app's "please log in" failure. */
    fun user(): JsonObject = userOrNull() ?: throw ApiError("请先登录")
}

class Backend(seedDir: File = File(System.getProperty("valretro.seed", "stubs/server/seed"))) {

    val gson = Gson()
    /** Every seed file's top-level keys, merged. */
    val seed = JsonObject()
    /** Accounts (seed "users"); the app sends a user's `token` with every request. */
    val users = ArrayList<JsonObject>()
    private val api = HashMap<String, (Call) -> Any?>()
    private val vendor = HashMap<String, (Call) -> Any?>()
    val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val apiUrl get() = "http://127.0.0.1:${server.address.port}/index.php/apiv1//"
    val vendorUrl get() = "http://127.0.0.1:${server.address.port}/vendor/"

    init {
        seedDir.listFiles { f -> f.name.endsWith(".json") }!!.sorted().forEach { f ->
            JsonParser.parseString(f.readText()).asJsonObject.entrySet().forEach { (k, v) -> seed.add(k, v) }
        }
        seed.getAsJsonArray("users")?.forEach { users.add(it.asJsonObject) }
        api("init/index") { seed["init"] }
        vendor("host/list") { seed["hosts"] }
        // each area's routes, one line each
        videoRoutes()
        userRoutes()
        commentRoutes()
        taskRoutes()
        videoDetailRoutes()
        bookRoutes()
        server.createContext("/") { handle(it) }
    }

    /** A route of the encrypted main API (path relative to apiv1/). */
    fun api(name: String, handler: (Call) -> Any?) {
        api[name] = handler
    }

    /** A route of the plain vendor API. */
    fun vendor(name: String, handler: (Call) -> Any?) {
        vendor[name] = handler
    }

    fun start(): Backend {
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    /** Points the app's base-URL settings at this server. */
    fun useForApp(): Backend {
        System.setProperty("valretro.apiUrl", apiUrl)
        System.setProperty("valretro.vendorUrl", vendorUrl)
        System.setProperty("valretro.uploadUrl", apiUrl + "feedback/uppic")
        return this
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.rawPath.replace(Regex("/+"), "/")
        val params = HashMap<String, String>()
        parseForm(ex.requestURI.rawQuery, params)
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        val body = ex.requestBody.readBytes()
        if (type.startsWith("application/x-www-form-urlencoded")) parseForm(String(body), params)
        if (type.startsWith("multipart/form-data")) parseMultipart(type, body, params)
        val encrypted = path.startsWith("/index.php/apiv1/")
        val name = path.removePrefix("/index.php/apiv1/").removePrefix("/vendor/")
        val route = synchronized(this) { (if (encrypted) api else vendor)[name] }
        val out = JsonObject()
        if (route == null) {
            send(ex, 404, "{}")
            return
        }
        try {
            val data = synchronized(this) { route(Call(this, name, params)) }
            out.addProperty("code", 1)
            out.addProperty("msg", "ok")
            if (data != null) {
                val json = if (data is JsonElement) data else gson.toJsonTree(data)
                if (encrypted) out.addProperty("data", encrypt(json.toString())) else out.add("data", json)
            }
        } catch (e: ApiError) {
            out.addProperty("code", 0)
            out.addProperty("msg", e.message)
        }
        send(ex, 200, out.toString())
    }

    private fun send(ex: HttpExchange, status: Int, text: String) {
        val bytes = text.toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun parseForm(raw: String?, into: MutableMap<String, String>) {
        raw?.split("&")?.filter { it.isNotEmpty() }?.forEach {
            val kv = it.split("=", limit = 2)
            into[URLDecoder.decode(kv[0], "UTF-8")] = URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
        }
    }

    companion object {
        private const val KEY = "valretro-3des-key-24byte"
        private const val IV = "vr3desiv"

        fun encrypt(text: String): String {
            val cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(KEY.toByteArray(), "DESede"), IvParameterSpec(IV.toByteArray()))
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.toByteArray(Charsets.UTF_8)))
        }
    }
}
