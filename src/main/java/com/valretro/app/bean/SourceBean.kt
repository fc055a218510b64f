/*
 * Serializable source entry holding type, name, star, nums, did and zname.
 */
package com.valretro.app.bean

import java.io.Serializable

class SourceBean : Serializable {
    var type : String = ""
    var name : String = ""
    var star : Int = 0
    var nums : Int= 0
    var did : Int = 0
    var zname : String = ""
}
