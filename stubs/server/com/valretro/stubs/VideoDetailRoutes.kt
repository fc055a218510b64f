// Backend routes of the video details page over VideoRoutes' one catalogue (seed "vods"): vod/info, buying episodes,
// favourites, watch records, barrages, the play white list; the VIP packages and purchase records, and the media
// server: HLS playlists (a master pointing to a media playlist), AES key files and ts segments it makes from the
// catalogue's episodes.
package com.valretro.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.security.MessageDigest

/** Where the media server answers, e.g. http://127.0.0.1:port (episode playurls start with it). */
var mediaHost = ""

private fun JsonObject.list(name: String): JsonArray = getAsJsonArray(name) ?: JsonArray().also { add(name, it) }

private fun page(list: JsonArray) = JsonObject().apply {
    add("list", list); addProperty("page", 1); addProperty("pagejs", 1); addProperty("total", list.size())
}

private fun Backend.video(id: Int) = vods().firstOrNull { it["id"].asInt == id } ?: throw ApiError("视频不存在")

/** The video and the episode with this id. */
private fun Backend.episode(jid: Int): Pair<JsonObject, JsonObject>? {
    for (v in vods()) for (src in v.getAsJsonArray("play")) for (ji in src.asJsonObject.getAsJsonArray("ji")) {
        if (ji.asJsonObject["id"].asInt == jid) return v to ji.asJsonObject
    }
    return null
}

fun Backend.videoDetailRoutes() {
    val media = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    media.createContext("/media/") { ex ->
        val m = Regex("/media/(\\d+)/(.+)").matchEntire(ex.requestURI.path)
        val ep = m?.let { episode(it.groupValues[1].toInt())?.second }
        val body = ep?.let { mediaFile(m.groupValues[1].toInt(), it["secs"].asInt, m.groupValues[2]) }
        ex.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
        ex.responseBody.use { if (body != null) it.write(body) }
    }
    media.start()
    mediaHost = "http://127.0.0.1:${media.address.port}"

    api("vod/info") { c ->
        val user = c.userOrNull()
        val v = video(c.int("id")).deepCopy()
        val bought = user?.list("vod_buy")?.map { it.asInt } ?: emptyList()
        for (src in v.getAsJsonArray("play")) for (ji in src.asJsonObject.getAsJsonArray("ji")) {
            val e = ji.asJsonObject
            e.addProperty("playurl", "$mediaHost/media/${e["id"].asInt}/index.m3u8")
            e.addProperty("is_buy", if (e["id"].asInt in bought) 1 else 0)
        }
        v.add("user", JsonObject().apply { listOf("id", "cion", "vip").forEach { k -> user?.get(k)?.let { add(k, it) } } })
        v.addProperty("fav", if (user?.list("vod_fav")?.any { it.asInt == c.int("id") } == true) 1 else 0)
        v.addProperty("pic", picUrl("vod/${c.int("id")}"))
        v.add("lovelist", JsonArray().apply { v.remove("love").asJsonArray.forEach { add(vodItem(video(it.asInt), user)) } })
        user?.list("watch")?.firstOrNull { it.asJsonObject["vid"].asInt == c.int("id") }?.let { v.add("watch", it) }
        v
    }
    api("vod/buy") { c ->
        val user = c.user()
        val ep = episode(c.int("id"))?.second ?: throw ApiError("视频不存在")
        val cion = user["cion"].asString.toInt()
        if (cion < ep["cion"].asInt) throw ApiError("金币不足，请先充值")
        user.addProperty("cion", (cion - ep["cion"].asInt).toString())
        user.list("vod_buy").add(c.int("id"))
        JsonObject()
    }
    api("fav/add") { c ->
        val favs = c.user().list("vod_fav")
        val fav = favs.firstOrNull { it.asInt == c.int("did") }
        if (fav != null) favs.remove(fav) else favs.add(c.int("did"))
        JsonObject().apply { addProperty("fav", if (fav == null) 1 else 0) }
    }
    // 观看记录：每个视频一条（VideoRoutes 的 vod/watchlist 与 user/info 读它）
    api("vod/watch") { c ->
        val watches = c.user().list("watch")
        val v = episode(c.int("jid"))?.first ?: video(c.int("vid"))
        watches.firstOrNull { it.asJsonObject["vid"].asInt == v["id"].asInt }?.let { watches.remove(it) }
        watches.add(JsonObject().apply {
            addProperty("vid", v["id"].asInt); listOf("zid", "jid", "duration").forEach { addProperty(it, c.int(it)) }
            addProperty("time", System.currentTimeMillis() / 1000)
        })
        JsonObject()
    }
    api("barrage/list") { c -> page(seed.getAsJsonObject("vod_barrage").list(c.str("vid"))) }
    api("barrage/send") { c ->
        c.user()
        if (c.str("text").isBlank()) throw ApiError("请输入弹幕内容")
        seed.getAsJsonObject("vod_barrage").list(c.str("vid")).add(JsonObject().apply {
            addProperty("time", c.int("time")); addProperty("color", c.str("color")); addProperty("text", c.str("text"))
        })
        null
    }
    vendor("whitelist/add") { c -> seed.list("whitelist").add(c.str("token")); null }
    api("vip/index") { c ->
        val user = c.user()
        JsonObject().apply {
            addProperty("vip", user["vip"].asInt); addProperty("viptime", user["viptime"]?.asString ?: "")
            addProperty("cion", user["cion"].asString.toInt()); addProperty("rmbtocion", 100)
            add("list", seed.getAsJsonObject("vip_pay")[c.str("type").ifEmpty { "vip" }] ?: JsonArray())
        }
    }
    api("user/buy") { c ->
        val bought = c.user().list("vod_buy").mapNotNull { episode(it.asInt) }.groupBy { it.first["id"].asInt }
        page(JsonArray().apply {
            bought.values.forEach { eps ->
                val v = eps[0].first
                add(JsonObject().apply {
                    addProperty("id", v["id"].asInt); addProperty("name", v["name"].asString); addProperty("author", v["actor"].asString)
                    addProperty("pic", picUrl("vod/${v["id"]}")); addProperty("nums", eps.size); addProperty("cion", eps.sumOf { it.second["cion"].asInt }.toString())
                })
            }
        })
    }
}

/** The episode's files: index.m3u8 (master), hd/index.m3u8 (10 s segments, AES-128 key), hd/key.key, hd/segN.ts. */
private fun mediaFile(jid: Int, secs: Int, name: String): ByteArray? {
    val count = (secs + 9) / 10
    val seg = Regex("hd/seg(\\d+)\\.ts").matchEntire(name)?.groupValues?.get(1)?.toInt()
    return when {
        name == "index.m3u8" -> "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=1280x720\nhd/index.m3u8\n".toByteArray()
        name == "hd/index.m3u8" -> buildString {
            append("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n")
            append("#EXT-X-KEY:METHOD=AES-128,URI=\"/media/$jid/hd/key.key\"\n")
            for (i in 0 until count) append("#EXTINF:${minOf(10, secs - i * 10)}.0,\nseg$i.ts\n")
            append("#EXT-X-ENDLIST\n")
        }.toByteArray()
        name == "hd/key.key" -> MessageDigest.getInstance("MD5").digest("key-$jid".toByteArray())
        seg != null && seg < count -> ByteArray(188 * 20) { if (it % 188 == 0) 0x47 else (jid + seg + it).toByte() }
        else -> null
    }
}
