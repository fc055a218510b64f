// Small working replacement for the backend's welfare tasks (sign-in over a 7-day cycle, the reward video's daily
// limit), the invitation page and card codes. Rules and texts are in seed/task.json; card codes are sold outside the
// app, so seed "cards" is empty and only a test's own call adds one ({pass, type 1 = VIP days / 2 = coins, day, cion}).
package com.valretro.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDate
import kotlin.math.abs

fun Backend.taskRoutes() {
    val task = seed["task"].asJsonObject
    val invite = seed["invite"].asJsonObject
    fun today() = LocalDate.now().toString()
    fun JsonObject.s(key: String) = get(key)?.asString ?: ""
    fun JsonObject.n(key: String) = get(key)?.asString?.toIntOrNull() ?: 0
    fun dayCion(u: JsonObject) = if (u.s("cion_date") == today()) u.n("day_cion") else 0
    fun credit(u: JsonObject, cion: Int) {
        u.addProperty("day_cion", dayCion(u) + cion); u.addProperty("cion_date", today())
        u.addProperty("cion", (u.n("cion") + cion).toString())
    }
    // Consecutive days signed: today's count once signed, else the count up to yesterday (a full cycle starts over).
    fun qdnum(u: JsonObject) = when {
        u.s("qd_date") == today() -> u.n("qdnum")
        u.s("qd_date") == LocalDate.now().minusDays(1).toString() && u.n("qdnum") < 7 -> u.n("qdnum")
        else -> 0
    }
    fun vodNum(u: JsonObject) = if (u.s("vod_date") == today()) u.n("vod_num") else 0

    api("init/time") { JsonObject().apply { addProperty("time", (System.currentTimeMillis() / 1000).toString()) } }

    api("task/index") { c ->
        val u = c.user()
        val list = JsonArray()
        task["list"].asJsonArray.forEach {
            val item = it.asJsonObject.deepCopy()
            val done = when (item.n("id")) {
                0 -> u.s("qd_date") == today()
                99 -> vodNum(u) >= task.n("vod_limit")
                else -> false
            }
            item.addProperty("state", if (done) 1 else 0)
            list.add(item)
        }
        JsonObject().apply {
            addProperty("cion", u.s("cion")); addProperty("day_cion", dayCion(u)); addProperty("qdnum", qdnum(u))
            add("signin", task["signin"]); add("list", list)
        }
    }

    api("task/send") { c ->
        val u = c.user()
        if (c.str("type") != "signin") throw ApiError("任务不存在")
        val time = c.str("time").toLongOrNull() ?: 0
        if (abs(System.currentTimeMillis() / 1000 - time) > 300) throw ApiError("签到已过期，请重试")
        if (u.s("qd_date") == today()) throw ApiError("今日已签到")
        val days = qdnum(u)
        val cion = task["signin"].asJsonArray[days].asString.toInt()
        u.addProperty("qd_date", today()); u.addProperty("qdnum", days + 1)
        credit(u, cion)
        JsonObject().apply { addProperty("cion", cion); addProperty("qdnum", days + 1) }
    }

    api("task/vod") { c ->
        val u = c.user()
        val num = vodNum(u)
        if (num >= task.n("vod_limit")) throw ApiError("今日视频奖励已领完")
        u.addProperty("vod_date", today()); u.addProperty("vod_num", num + 1)
        credit(u, task.n("vod_cion"))
        u
    }

    api("user/share") { c ->
        val u = c.user()
        val my = JsonArray()
        users.filter { it.n("inviter") == u.n("id") }.forEach {
            my.add(JsonObject().apply { addProperty("nickname", it.s("nickname")); addProperty("vipday", invite.n("vipday")) })
        }
        JsonObject().apply {
            addProperty("text", invite.s("text")); addProperty("nums", my.size()); addProperty("vipday", invite.n("vipday"))
            addProperty("day", my.size() * invite.n("vipday")); addProperty("qrcode", "")
            addProperty("share_url", invite.s("share_url") + "?inviterId=" + u.n("id"))
            add("share_rules", invite["share_rules"]); add("my", my)
        }
    }

    api("user/card") { c ->
        val u = c.user()
        val card = seed["cards"].asJsonArray.map { it.asJsonObject }.firstOrNull { it.s("pass") == c.str("pass") }
            ?: throw ApiError("卡密不存在")
        if (card.n("state") == 1) throw ApiError("卡密已被使用")
        if (card.n("type") == 1) {
            val from = maxOf(LocalDate.now(), runCatching { LocalDate.parse(u.s("viptime")) }.getOrDefault(LocalDate.now()))
            u.addProperty("vip", 1); u.addProperty("viptime", from.plusDays(card.n("day").toLong()).toString())
        } else {
            u.addProperty("cion", (u.n("cion") + card.n("cion")).toString())
        }
        card.addProperty("state", 1); card.addProperty("paytime", today())
        card
    }
}
