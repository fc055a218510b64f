/*
 * Serializable holder for one ad slot's timing, type, image, link and app id.
 */
package com.valretro.app.bean

import java.io.Serializable

class AdvBean : Serializable {
    var time: Int = 0
    var type: Int = 0
    var pic = ""
    var url = ""
    var appid = ""
}
