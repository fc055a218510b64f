// Part of the stand-in for the app's backend (media.portal.example's apiv1): video categories, home pages, rankings,
// favourites, stars, the book search and the watch history (seed: stubs/server/seed/video.json), and the pictures it
// names, served as one blank PNG.
package com.valretro.stubs

import com.google.gson.JsonObject
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

fun Backend.videoRoutes() {
    val types = seed.getAsJsonArray("vod_types")
    val vods = seed.getAsJsonArray("vods").map { it.asJsonObject }
    val stars = seed.getAsJsonArray("stars").map { it.asJsonObject }
    val books = seed.getAsJsonArray("search_books").map { it.asJsonObject }
    val watch = seed.getAsJsonArray("watch_history")
    val now = { System.currentTimeMillis() / 1000 }
    watch.forEach { val w = it.asJsonObject; w.addProperty("time", now() - w["days"].asLong * 86400) }

    val picUrl = { name: String -> apiUrl.substringBefore("/index.php") + "/pic/$name.png" }
    val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), "png", it) }.toByteArray()
    server.createContext("/pic/") { ex ->
        ex.responseHeaders.add("Content-Type", "image/png")
        ex.sendResponseHeaders(200, png.size.toLong())
        ex.responseBody.use { it.write(png) }
    }

    // 收藏存于用户的 vod_fav（fav/add 见 VideoDetailRoutes）
    fun isFav(c: Call, did: Int) = c.userOrNull()?.getAsJsonArray("vod_fav")?.any { it.asInt == did } ?: false

    fun vod(c: Call, v: JsonObject) = v.deepCopy().apply {
        addProperty("pic", picUrl("vod${v["id"]}"))
        addProperty("picx", picUrl("vodx${v["id"]}"))
        addProperty("fav", if (isFav(c, v["id"].asInt)) 1 else 0)
    }

    fun page(list: List<Any>, page: Int = 1, size: Int = 20): JsonObject {
        val p = maxOf(page, 1)
        val s = if (size > 0) size else 20
        return JsonObject().apply {
            add("list", gson.toJsonTree(list.drop((p - 1) * s).take(s)))
            addProperty("page", p)
            addProperty("pagejs", (list.size + s - 1) / s)
            addProperty("total", list.size)
        }
    }

    fun num(v: JsonObject, key: String) = v[key]?.asString?.toDoubleOrNull() ?: 0.0

    api("vod/classify") { c -> page(types.take(c.int("size").takeIf { it > 0 } ?: 99).toList(), 1, 99) }

    // 排行：分类（0 = 全部）内按日/周/月人气或评分降序
    api("vod/data") { c ->
        val sort = c.str("sort").ifEmpty { "hits" }
        val list = vods.filter { c.int("cid") == 0 || it["cid"].asInt == c.int("cid") }.sortedByDescending { num(it, sort) }
        page(list.map { vod(c, it) }, c.int("page"), c.int("size"))
    }

    // 首页分类页：首个模块为轮播图，其后为热播与最新
    api("vod/index") { c ->
        val list = vods.filter { c.int("cid") == 0 || it["cid"].asInt == c.int("cid") }
        val modules = if (list.isEmpty()) emptyList() else listOf(
            "banner" to list.sortedByDescending { num(it, "hits") }.take(4),
            "热播" to list.sortedByDescending { num(it, "hits") }.take(6),
            "最新" to list.sortedByDescending { it["id"].asInt }.take(6)
        ).map { (name, vs) -> mapOf("name" to name, "query" to mapOf("cid" to c.str("cid")), "vod" to vs.map { vod(c, it) }) }
        mapOf("notice" to "", "type" to emptyList<Any>(), "list" to modules)
    }

    fun star(s: JsonObject) = s.deepCopy().apply { addProperty("pic", picUrl("star${s["id"]}")) }
    api("star/list") { c -> page(stars.map { star(it) }, c.int("page"), 99) }
    api("star/info") { c -> star(stars.firstOrNull { it["id"].asInt == c.int("id") } ?: throw ApiError("明星不存在")) }
    api("star/vod") { c ->
        val cid = c.int("cid")
        page(vods.filter { v -> v["actor"].asString.split(",").contains(c.str("actor")) && (cid == 0 || v["cid"].asInt == cid) }
            .map { vod(c, it) }, c.int("page"))
    }

    // 书籍搜索：书名或作者包含关键字
    fun book(b: JsonObject) = b.deepCopy().apply { addProperty("pic", picUrl("book${b["id"]}")) }
    api("search/hot") { page(books.sortedByDescending { num(it, "hits") }.map { book(it) }, 1, 10) }
    api("search/data") { c ->
        val key = c.str("key").trim()
        if (key.isEmpty()) throw ApiError("搜索内容不能为空")
        page(books.filter { it["name"].asString.contains(key, true) || it["author"].asString.contains(key, true) }.map { book(it) },
            c.int("page"))
    }

    // 观看历史：最近在前，type 0 = 今天、7 = 一周内、30 = 更早
    api("vod/watchlist") { c ->
        val u = c.user()
        page(watch.map { it.asJsonObject }.filter { it["uid"] == u["id"] }.sortedByDescending { it["time"].asLong }.mapNotNull { w ->
            val days = (now() - w["time"].asLong) / 86400
            vods.firstOrNull { it["id"] == w["vid"] }?.let { vod(c, it) }?.apply {
                add("duration", w["duration"])
                addProperty("type", if (days < 1) "0" else if (days < 7) "7" else "30")
            }
        }, c.int("page"), 50)
    }
    api("vod/watchdel") { c ->
        val u = c.user()
        val ids = c.str("ids").split(",").mapNotNull { it.trim().toIntOrNull() }
        val gone = watch.filter { val w = it.asJsonObject; w["uid"] == u["id"] && w["vid"].asInt in ids }
        if (gone.isEmpty()) throw ApiError("记录不存在")
        gone.forEach { watch.remove(it) }
        mapOf("num" to gone.size)
    }
}
