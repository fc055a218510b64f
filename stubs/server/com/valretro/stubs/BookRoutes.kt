// Stands in for the book and comic part of the app's backend (book/*, comic/*, the book search): novels and comics with
// channels (fid) and categories (cid), hit counters, scores and states, the book-city modules, chapters with text
// (paid ones locked), comic chapters with their image lists, the reading progress it is sent; and the pictures it
// names under /img/ (the app's load_1_bg placeholder PNG, or for ".txt" pictures the "prefix,<base64>" text answer the
// app also reads; a 404 for those the seed's "missing_pictures" lists, paths under /img/).
package com.valretro.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.File
import java.util.Base64

fun Backend.bookRoutes() {
    val png = File("src/main/res/mipmap-xxhdpi/load_1_bg.png").readBytes()
    server.createContext("/img/") { ex ->
        if (synchronized(this) { seed.getAsJsonArray("missing_pictures")?.any { ex.requestURI.path.endsWith("/img/" + it.asString) } } == true) {
            ex.sendResponseHeaders(404, -1)
            return@createContext ex.close()
        }
        val body = if (ex.requestURI.path.endsWith(".txt")) "data:image/png;base64,${Base64.getEncoder().encodeToString(png)}".toByteArray() else png
        ex.sendResponseHeaders(200, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }
    fun img(path: String) = apiUrl.substringBefore("/index.php") + "/img/" + path
    val types = seed.getAsJsonArray("book_types").map { it.asJsonObject }
    val books = seed.getAsJsonArray("books").map { it.asJsonObject }
    val comics = seed.getAsJsonArray("comics").map { it.asJsonObject }
    val defects = ArrayList<String>()
    fun comic(o: JsonObject) = comics.contains(o)

    fun out(o: JsonObject): JsonObject {
        val b = o.deepCopy()
        val kind = if (comic(o)) "comic" else "book"
        b.addProperty("pic", img("$kind/${o["id"]}.png"))
        b.addProperty("picx", img("$kind/${o["id"]}x.png"))
        b.addProperty("state", if (o["state"].asInt == 2) "已完结" else "连载中")
        if (o.has("text_num")) b.addProperty("text_num", "${o["text_num"].asInt / 10000}万字")
        b.addProperty("text", "《${o["name"].asString}》：${o["author"].asString}的作品，精彩不断。")
        b.addProperty("chapter_num", o["chapters"].asInt)
        b.addProperty("zname", "第${o["chapters"].asInt}章")
        return b
    }

    fun chapters(o: JsonObject) = JsonArray().apply {
        val id = o["id"].asInt
        for (i in 1..o["chapters"].asInt) add(JsonObject().apply {
            addProperty("id", id * 100 + i); addProperty("zid", id * 100 + i); addProperty("bid", id); addProperty("mid", id)
            addProperty("name", "第${i}章"); addProperty("pay", if (i > o["free"].asInt) 1 else 0)
            if (comic(o)) addProperty("pic", img("comic/$id/${id * 100 + i}/cover.png"))
        })
    }

    fun find(list: List<JsonObject>, id: Int) = list.firstOrNull { it["id"].asInt == id } ?: throw ApiError("作品不存在")

    // filter (fid, cid, state, words) and sort (descending) as the app's lists ask
    fun query(list: List<JsonObject>, p: Map<String, String>): List<JsonObject> {
        fun n(k: String) = p[k]?.toIntOrNull() ?: 0
        var r = list.filter { b ->
            (n("fid") == 0 || b["fid"]?.asInt == n("fid")) && (n("cid") == 0 || b["cid"].asInt == n("cid")) &&
                (n("state") == 0 || b["state"].asInt == n("state")) &&
                when (n("words")) { 1 -> b["text_num"].asInt < 300000; 2 -> b["text_num"].asInt in 300000..1000000; 3 -> b["text_num"].asInt > 1000000; else -> true }
        }
        val sort = p["sort"] ?: ""
        if (sort == "uptime") r = r.sortedByDescending { it["uptime"].asString }
        else if (sort != "") r = r.sortedByDescending { it[sort]?.asDouble ?: 0.0 }
        return r
    }

    fun page(c: Call, list: List<Any>): JsonObject {
        val size = c.int("size").takeIf { it > 0 } ?: 20
        val page = c.int("page").coerceAtLeast(1)
        val pagejs = (list.size + size - 1) / size
        return JsonObject().apply {
            add("list", gson.toJsonTree(list.drop((page - 1) * size).take(size)))
            addProperty("page", page); addProperty("pagejs", pagejs); addProperty("total", list.size)
        }
    }

    fun modules(key: String, list: List<JsonObject>) = JsonObject().apply {
        add("list", JsonArray().apply {
            seed.getAsJsonArray("${key}_city").forEach { m ->
                val module = m.asJsonObject.deepCopy()
                val q = module.getAsJsonObject("query").entrySet().associate { it.key to it.value.asString }
                module.add(key, gson.toJsonTree(query(list, q).take(6).map { out(it) }))
                add(module)
            }
        })
    }

    fun info(c: Call, list: List<JsonObject>): JsonObject {
        val o = find(list, c.int("id"))
        o.addProperty("hits", o["hits"].asInt + 1)
        val b = out(o)
        b.add("listChapter", chapters(o))
        b.add("bottom", JsonObject().apply {
            addProperty("name", "作者的其他作品")
            add("list", gson.toJsonTree(list.filter { it != o && it["author"] == o["author"] }.map { mapOf("id" to it["id"].asInt, "name" to it["name"].asString, "pic" to out(it)["pic"].asString) }))
        })
        b.add("source", gson.toJsonTree(listOf(mapOf("type" to "local", "name" to (o["source"]?.asString ?: "本站"), "star" to 5, "nums" to o["chapters"].asInt, "did" to o["id"].asInt, "zname" to b["zname"].asString))))
        return b
    }

    fun chapter(list: List<JsonObject>, id: Int, zid: Int): JsonObject {
        val o = find(list, id)
        return chapters(o).map { it.asJsonObject }.firstOrNull { it["zid"].asInt == zid } ?: throw ApiError("章节不存在")
    }

    api("book/index") { modules("book", books) }
    api("comic/index") { modules("comic", comics) }
    api("book/data") { c -> page(c, query(books, c.params).map { out(it) }) }
    api("comic/data") { c -> page(c, query(comics, c.params).map { out(it) }) }
    api("book/type") { c ->
        page(c, types.filter { c.int("fid") == 0 || it["fid"].asInt == c.int("fid") }.map { t ->
            val inType = books.filter { it["cid"] == t["id"] }
            t.deepCopy().apply {
                addProperty("bookNum", inType.size)
                add("book_pic", gson.toJsonTree(inType.take(3).map { img("book/${it["id"]}.png") }))
            }
        })
    }
    // 书籍搜索：书名或作者包含关键字，热搜按人气
    api("search/hot") { c -> page(c, books.sortedByDescending { it["hits"].asInt }.take(10).map { out(it) }) }
    api("search/data") { c ->
        val key = c.str("key").trim()
        if (key.isEmpty()) throw ApiError("搜索内容不能为空")
        page(c, books.filter { it["name"].asString.contains(key, true) || it["author"].asString.contains(key, true) }.map { out(it) })
    }
    api("book/info") { c -> info(c, books) }
    api("comic/info") { c -> info(c, comics) }
    api("book/read") { c ->
        val z = chapter(books, c.int("bid"), c.int("zid"))
        if (z["pay"].asInt != 0) z.addProperty("pay", 3)
        z.addProperty("text", if (z["pay"].asInt == 3) "" else (1..12).joinToString("\n") { "　　${z["name"].asString}第${it}段：夜色渐深，他推开窗，看见远处灯火一盏盏亮起。" })
        z
    }
    api("comic/read") { c ->
        val o = find(comics, c.int("id"))
        val z = chapter(comics, o["id"].asInt, c.int("zid"))
        val ext = if (o["b64"]?.asBoolean == true) "txt" else "png"
        if (z["pay"].asInt != 0) z.addProperty("pay", 3)
        z.add("image", gson.toJsonTree(if (z["pay"].asInt == 3) listOf() else (0 until o["pages"].asInt).map { img("comic/${o["id"]}/${z["zid"]}/$it.$ext") }))
        z
    }
    api("comic/state") { c ->
        val o = find(comics, c.int("mid"))
        if (c.int("type") == 1) o.addProperty("shits", o["shits"].asInt + 1) else defects.add("${o["id"]}/${c.int("zid")}")
        null
    }
}
