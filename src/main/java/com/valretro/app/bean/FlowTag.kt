/*
 * Tag holding a title, an id and a type.
 */
package com.valretro.app.bean

import com.google.gson.annotations.SerializedName

class FlowTag(
    _id: Int, _title: String
) {
    @SerializedName(value = "name", alternate = ["text"])
    var title : String = ""
    var id : Int = 0

    /**
     * Must come after the title and id initializers, or their defaults would overwrite the
     * constructor values.
     */
    init {
        title = _title
        id = _id
    }

    var type: Int = 0
}
