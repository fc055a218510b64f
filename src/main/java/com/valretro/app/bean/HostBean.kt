/*
 * Holds a nullable host list that stays null when the key is absent.
 */
package com.valretro.app.bean

class HostBean {
    var host : List<String>? = null
}
