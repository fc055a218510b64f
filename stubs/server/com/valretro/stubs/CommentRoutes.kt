// Stands in for the app's comment and feedback API on media.portal.example (apiv1 comment/my, del, report and
// feedback/type, uppic, add, list, show): each user's comments (newest first, 10 a page), deleting one's own
// comment with its replies, one report per user and comment, feedback types, feedback with uploaded pictures.
package com.valretro.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date

private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())

private fun page(items: List<JsonElement>, page: Int, size: Int) = JsonObject().apply {
    val p = maxOf(page, 1)
    add("list", JsonArray().apply { items.drop((p - 1) * size).take(size).forEach { add(it) } })
    addProperty("page", p)
    addProperty("pagejs", (items.size + size - 1) / size)
    addProperty("total", items.size)
}

/** The fields of a multipart/form-data body; a file part goes in Base64 under its field name. */
internal fun parseMultipart(type: String, body: ByteArray, into: MutableMap<String, String>) {
    val boundary = "--" + type.substringAfter("boundary=").trim('"')
    for (part in String(body, Charsets.ISO_8859_1).split(boundary).drop(1)) {
        if (part.startsWith("--")) break
        val head = part.substringBefore("\r\n\r\n")
        val data = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
        into[name] = if (head.contains("filename=")) Base64.getEncoder().encodeToString(data) else String(data, Charsets.UTF_8)
    }
}

fun Backend.commentRoutes() {
    val comments = seed.getAsJsonArray("comments")
    val reports = seed.getAsJsonArray("comment_reports")
    val feedback = seed.getAsJsonArray("feedback")
    val uploads = JsonObject().also { seed.add("uploads", it) }
    fun mine(list: JsonArray, c: Call): List<JsonObject> {
        val id = c.user()["id"].asInt
        return list.map { it.asJsonObject }.filter { it["uid"].asInt == id }.sortedByDescending { it["id"].asInt }
    }

    api("comment/my") { c -> page(mine(comments, c), c.int("page"), 10) }
    api("comment/del") { c ->
        val cm = mine(comments, c).firstOrNull { it["id"].asInt == c.int("id") } ?: throw ApiError("评论不存在")
        comments.removeAll { it === cm || it.asJsonObject["pid"]?.asInt == c.int("id") }
        null
    }
    api("comment/report") { c ->
        val uid = c.user()["id"].asInt
        if (comments.none { it.asJsonObject["id"].asInt == c.int("id") }) throw ApiError("评论不存在")
        if (reports.any { it.asJsonObject["uid"].asInt == uid && it.asJsonObject["cid"].asInt == c.int("id") }) throw ApiError("您已举报过该评论")
        reports.add(JsonObject().apply { addProperty("uid", uid); addProperty("cid", c.int("id")); addProperty("addtime", now()) })
        null
    }

    api("feedback/type") { JsonObject().apply { add("list", seed["feedback_types"]) } }
    api("feedback/uppic") { c ->
        c.user()
        val data = c.params["file"] ?: throw ApiError("请选择图片")
        val path = "${apiUrl}upload/feedback/${uploads.size() + 1}.jpg"
        uploads.addProperty(path, data)
        JsonObject().apply { addProperty("pic_path", path) }
    }
    api("feedback/add") { c ->
        val uid = c.user()["id"].asInt
        if (c.str("text").isBlank()) throw ApiError("内容不能为空")
        feedback.add(JsonObject().apply {
            addProperty("id", (feedback.maxOfOrNull { it.asJsonObject["id"].asInt } ?: 0) + 1)
            addProperty("uid", uid); addProperty("type", c.str("type")); addProperty("text", c.str("text"))
            add("pics", JsonArray().apply { c.str("pics").split(",").filter { it.isNotEmpty() }.forEach { add(it) } })
            addProperty("reply_text", ""); addProperty("reply", 0); addProperty("addtime", now())
        })
        null
    }
    api("feedback/list") { c -> page(mine(feedback, c), c.int("page"), 20) }
    api("feedback/show") { c -> mine(feedback, c).firstOrNull { it["id"].asInt == c.int("id") } ?: throw ApiError("反馈不存在") }
}
