/*
 * Represents a type entry with text, name, ids and a check flag, built by Gson or one of three
 * constructors.
 */
package com.valretro.app.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class TypeBean : Serializable {
    var txt: String = ""
    /**
     * Gson fills this from either the "name" or the "title" key and writes it back as "name".
     */
    @SerializedName(value = "name", alternate = ["title"])
    var name: String = ""
    var id: Int = 0
    var fid: Int = 0
    var is_check: Boolean = false

    constructor(txt: String, name: String) {
        this.txt = txt
        this.name = name
    }

    constructor(id: Int,name: String) {
        this.id = id
        this.name = name
    }

    constructor()

}
