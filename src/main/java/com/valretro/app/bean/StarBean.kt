/*
 * Holds one star's profile as plain mutable properties; each defaults to zero or an empty string,
 * so a key absent from the source data keeps that default.
 */
package com.valretro.app.bean

import java.io.Serializable

/**
 * Serializable lets instances go through Java serialization, so any added field must be
 * serializable too.
 */
class StarBean : Serializable {
    var id: Int = 0
    var name: String = ""
    var yname: String = ""
    var pic: String = ""
    var weight: String = ""
    var height: String = ""
    var alias: String = ""
    var nationality: String = ""
    var ethnic: String = ""//民族
    var professional: String = ""//职业

    var blood_type: String = ""
    var birthday: String = ""
    var city: String = ""
    var constellation: String = ""
    var company: String = ""
    var production: String = ""
    var academy: String = ""
    var text: String = ""
    var hits: String = ""
    var addtime: String = ""
    var share_text: String = ""
    var share_url: String = ""
}
