/*
 * Serializable search data: two lists, hot and love, of ModuleParameter entries carrying id, pic,
 * name, state and pay.
 */
package com.valretro.app.bean

import java.io.Serializable

class SearchBean : Serializable {
    var hot: MutableList<ModuleParameter> = mutableListOf()
    var love: MutableList<ModuleParameter> = mutableListOf()

    class ModuleParameter {
        var id: Int = 0
        var pic: String = ""
        var name: String = ""
        var state: String = ""
        var pay: Int = 0
    }
}
