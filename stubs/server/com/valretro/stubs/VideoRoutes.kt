// Part of the stand-in for the app's backend (media.portal.example's apiv1): video categories, home pages, rankings,
// favourites, stars and the watch history over the one video catalogue (seed: stubs/server/seed/video.json, whose
// videos VideoDetailRoutes also serves), with the pictures they name (BookRoutes' placeholder PNG under /img/).
package com.valretro.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** The video catalogue (seed "vods"), each with its lines and episodes. */
fun Backend.vods(): List<JsonObject> = seed.getAsJsonArray("vods").map { it.asJsonObject }

fun Backend.picUrl(name: String) = apiUrl.substringBefore("/index.php") + "/img/$name.png"

/** A video as the lists show it: pictures and the user's favourite mark, without its episodes. */
fun Backend.vodItem(v: JsonObject, user: JsonObject?) = v.deepCopy().apply {
    remove("play"); remove("love")
    addProperty("pic", picUrl("vod/${v["id"]}"))
    addProperty("picx", picUrl("vod/${v["id"]}x"))
    // 收藏存于用户的 vod_fav（fav/add 见 VideoDetailRoutes）
    addProperty("fav", if (user?.getAsJsonArray("vod_fav")?.any { it.asInt == v["id"].asInt } == true) 1 else 0)
}

/** The user's watch records ({vid, zid, jid, duration (s), time}, vod/watch writes them) as videos, latest first. */
fun Backend.watched(user: JsonObject): List<JsonObject> {
    val now = System.currentTimeMillis() / 1000
    return (user.getAsJsonArray("watch") ?: JsonArray()).map { it.asJsonObject }.sortedByDescending { it["time"].asLong }.mapNotNull { w ->
        val days = (now - w["time"].asLong) / 86400
        val d = w["duration"].asInt
        vods().firstOrNull { it["id"] == w["vid"] }?.let { vodItem(it, user) }?.apply {
            addProperty("duration", if (d >= 3600) "%d:%02d:%02d".format(d / 3600, d / 60 % 60, d % 60) else "%d:%02d".format(d / 60, d % 60))
            addProperty("type", if (days < 1) "0" else if (days < 7) "7" else "30")
        }
    }
}

fun Backend.videoRoutes() {
    val types = seed.getAsJsonArray("vod_types")
    val vods = vods()
    val stars = seed.getAsJsonArray("stars").map { it.asJsonObject }
    // seed watch records say how many days ago they were made
    users.flatMap { it.getAsJsonArray("watch") ?: JsonArray() }.map { it.asJsonObject }.filter { it.has("days") }.forEach {
        it.addProperty("time", System.currentTimeMillis() / 1000 - it.remove("days").asLong * 86400)
    }
    fun vod(c: Call, v: JsonObject) = vodItem(v, c.userOrNull())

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

    fun star(s: JsonObject) = s.deepCopy().apply { addProperty("pic", picUrl("star/${s["id"]}")) }
    api("star/list") { c -> page(stars.map { star(it) }, c.int("page"), 99) }
    api("star/info") { c -> star(stars.firstOrNull { it["id"].asInt == c.int("id") } ?: throw ApiError("明星不存在")) }
    api("star/vod") { c ->
        val cid = c.int("cid")
        page(vods.filter { v -> v["actor"].asString.split(",").contains(c.str("actor")) && (cid == 0 || v["cid"].asInt == cid) }
            .map { vod(c, it) }, c.int("page"))
    }

    // 观看历史：最近在前，type 0 = 今天、7 = 一周内、30 = 更早
    api("vod/watchlist") { c -> page(watched(c.user()), c.int("page"), 50) }
    api("vod/watchdel") { c ->
        val u = c.user()
        val ids = c.str("ids").split(",").mapNotNull { it.trim().toIntOrNull() }
        val watch = u.getAsJsonArray("watch") ?: JsonArray()
        val gone = watch.filter { it.asJsonObject["vid"].asInt in ids }
        if (gone.isEmpty()) throw ApiError("记录不存在")
        gone.forEach { watch.remove(it) }
        mapOf("num" to gone.size)
    }
}
