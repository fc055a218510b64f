/*
 * Serializable feedback entry with the user text, any reply, and a list of attached strings.
 */
package com.valretro.app.bean

import java.io.Serializable

class FeedbackBean : Serializable {
    var text = ""
    var id : Long = 0
    var reply_text = ""
    var addtime = ""
    var reply : Int = 0
    var list: List<String>? = null
    /**
     * Leaves out id and list, so two entries can print the same.
     */
    override fun toString(): String {
        return "Feedback(text='$text', reply_text='$reply_text', addtime='$addtime', reply='$reply')"
    }
}
