/*
 * Generic paged response in which Gson maps several alternative keys onto each count, rank and gap
 * field. This lets one class parse more than one response shape. The items in list are typed by T,
 * and page, pageJs and total describe paging.
 */
package com.valretro.app.bean

import com.google.gson.annotations.SerializedName

class GiftBaseBean<T> {
    @SerializedName(value = "gift_num", alternate = ["ticket_num", "my_cion"])
    var gift_num: Int = 0

    @SerializedName(value = "gift_rank", alternate = ["ticket_rank"])
    var gift_rank: Int = 0

    @SerializedName(value = "gift_poor", alternate = ["ticket_poor"])
    var gift_poor: String = ""

    @SerializedName(value = "my_gift_num", alternate = ["my_ticket_num"])
    var my_gift_num: String = ""

    @SerializedName(value = "my_gift_poor", alternate = ["my_ticket_poor"])
    var my_gift_poor: String = ""

    @SerializedName(value = "my_rank", alternate = ["my_ticket_rank", "my_gift_rank"])
    var my_rank: Int = 0

    /**
     * Read from the "nams" or "cion" key, never from "nums", despite the property name.
     */
    @SerializedName(value = "nams", alternate = ["cion"])
    var nums: Int = 0

    var list: List<T>? = null

    var page: Int = 0

    /**
     * Comes from the "pagejs" key, while page and total are read by their own names.
     */
    @SerializedName("pagejs")
    var pageJs: Int = 0

    var total: Int = 0
}
