/*
 * Holds invite-a-friend values: counts, day values, share texts, link and QR code string, plus two
 * lists of InviteUser entries with nickname, count and vipday.
 */
package com.valretro.app.bean

class InviteFriendBean {
    var text: String = ""
    var nums: Int = 0
    var day: Int = 0
    var vipday: Int = 0
    var qrcode: String = ""
    var share_txt: String = ""
    var share_url: String = ""
    var list: MutableList<InviteUser> = mutableListOf()
    var my: MutableList<InviteUser> = mutableListOf()
    var share_rules: MutableList<String>? = null
    var share_text: String = ""

    class InviteUser {
        var vipday: Int = 0
        var nickname: String = ""
        var nums: Int = 0
    }

    /**
     * Lists only text, nums and day.
     */
    override fun toString(): String {
        return "InviteFriendBean(text='$text', nums=$nums, day='$day')"
    }
}
