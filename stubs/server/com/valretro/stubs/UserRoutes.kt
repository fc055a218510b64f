// Stands in for the app's account API on media.portal.example (apiv1 user/*, read/save, book/record, comic/record):
// phone and password login, SMS codes kept per phone and checked for real (no SMS provider: the code is logged),
// profile, nickname, password reset and change, phone binding, account deletion, monthly-ticket log, reading records.
package com.valretro.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random

private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())

/** The user as the app sees it: everything but the password, the watch records as the videos watched. */
private fun Backend.profile(u: JsonObject) = u.deepCopy().apply { remove("pass"); add("watch", gson.toJsonTree(watched(u))) }

private fun listData(items: List<JsonElement>) = JsonObject().apply {
    add("list", JsonArray().apply { items.forEach { add(it) } })
    addProperty("page", 1)
    addProperty("pagejs", 1)
    addProperty("total", items.size)
}

fun Backend.userRoutes() {
    // tel -> {code, type, time}: one live code per phone, 5 minutes, single use
    val codes = JsonObject().also { seed.add("sms", it) }
    fun useCode(tel: String, code: String, type: String) {
        val c = codes.getAsJsonObject(tel)
        if (c == null || c["code"].asString != code || c["type"].asString != type ||
            System.currentTimeMillis() - c["time"].asLong > 5 * 60_000) throw ApiError("验证码错误")
        codes.remove(tel)
    }
    fun byTel(tel: String) = users.firstOrNull { it["tel"]?.asString == tel }
    val records = seed.getAsJsonArray("read_records") ?: JsonArray().also { seed.add("read_records", it) }

    api("user/login") { c ->
        val u = byTel(c.str("tel"))
        if (u == null || u["pass"].asString != c.str("pass")) throw ApiError("手机号或密码错误")
        profile(u)
    }
    api("user/info") { c -> profile(c.user()) }
    api("user/code") { c ->
        val tel = c.str("tel")
        if (!tel.matches(Regex("1\\d{10}"))) throw ApiError("手机号格式错误")
        if (c.str("type") == "tel" && byTel(tel) == null) throw ApiError("用户不存在")
        if (c.str("type") == "bind" && byTel(tel) != null) throw ApiError("该手机号已被绑定")
        val last = codes.getAsJsonObject(tel)
        if (last != null && System.currentTimeMillis() - last["time"].asLong < 60_000) throw ApiError("发送太频繁，请稍后再试")
        val code = (100000 + Random().nextInt(900000)).toString()
        codes.add(tel, JsonObject().apply {
            addProperty("code", code); addProperty("type", c.str("type")); addProperty("time", System.currentTimeMillis())
        })
        println("[sms] $tel 验证码 $code")
        null
    }
    api("user/pass") { c ->
        val u = byTel(c.str("tel")) ?: throw ApiError("用户不存在")
        if (c.str("pass").length < 6) throw ApiError("密码至少6位")
        useCode(c.str("tel"), c.str("code"), "tel")
        u.addProperty("pass", c.str("pass"))
        profile(u)
    }
    api("user/edit") { c ->
        val u = c.user()
        c.params["nickname"]?.trim()?.let { name ->
            if (name.isEmpty()) throw ApiError("昵称不能为空")
            if (name.length > 12) throw ApiError("昵称不能超过12个字")
            if (users.any { it !== u && it["nickname"]?.asString == name }) throw ApiError("昵称已被使用")
            u.addProperty("nickname", name)
        }
        if (c.params.containsKey("sex")) u.addProperty("sex", c.int("sex"))
        profile(u)
    }
    api("user/tel") { c ->
        val u = c.user()
        if (byTel(c.str("tel")) != null) throw ApiError("该手机号已被绑定")
        useCode(c.str("tel"), c.str("code"), "bind")
        u.addProperty("tel", c.str("tel"))
        profile(u)
    }
    api("user/repass") { c ->
        val u = c.user()
        if (u["pass"].asString != c.str("pass")) throw ApiError("原密码错误")
        if (c.str("newpass").length < 6) throw ApiError("新密码至少6位")
        u.addProperty("pass", c.str("newpass"))
        null
    }
    api("user/cancel") { c ->
        users.remove(c.user())
        null
    }
    api("user/ticketlog") { c ->
        val id = c.user()["id"].asInt
        listData(seed.getAsJsonArray("ticket_log").filter { it.asJsonObject["uid"].asInt == id }.reversed())
    }

    // 阅读记录: type "book"/"comic", did = book id, zid = chapter id, page = page index
    api("read/save") { c ->
        val id = c.user()["id"].asInt
        val r = records.map { it.asJsonObject }.firstOrNull {
            it["uid"].asInt == id && it["type"].asString == c.str("type") && it["book_id"].asInt == c.int("did")
        } ?: JsonObject().apply {
            addProperty("uid", id); addProperty("type", c.str("type")); addProperty("book_id", c.int("did"))
            // the title from BookRoutes' catalogue (seed books / comics)
            val item = seed.getAsJsonArray(if (c.str("type") == "comic") "comics" else "books")
                .firstOrNull { it.asJsonObject["id"].asInt == c.int("did") }
            addProperty("name", item?.asJsonObject?.get("name")?.asString ?: ""); records.add(this)
        }
        r.addProperty("chapter_id", c.int("zid"))
        r.addProperty("chapter_page", c.int("page"))
        r.addProperty("addtime", now())
        null
    }
    for (type in listOf("book", "comic")) api("$type/record") { c ->
        val id = c.user()["id"].asInt
        val mine = records.map { it.asJsonObject }.filter { it["uid"].asInt == id && it["type"].asString == type }
        listData(mine.sortedByDescending { it["addtime"].asString }.take(c.int("size").takeIf { it > 0 } ?: 50))
    }
}
