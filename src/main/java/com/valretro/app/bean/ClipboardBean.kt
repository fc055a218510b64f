/*
 * Plain mutable record of three int ids and a type string.
 */
package com.valretro.app.bean

class ClipboardBean {

    var aid: Int = 0
    var uid: Int = 0
    var vid: Int = 0
    var type: String = ""
}
