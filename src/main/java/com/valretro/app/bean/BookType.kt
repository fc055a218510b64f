/*
 * Holds one category parsed by Gson, with its name, template id and books; the annotated fields
 * also accept comic JSON keys, so one class serves both.
 */
package com.valretro.app.bean

import com.google.gson.annotations.SerializedName

class BookType(var tplid: Int, var name: String) {
    var id: Int = 0
    var bookNum: Int = 0
    var pic: String = ""
    var query: Map<String, String> = LinkedHashMap()
    @SerializedName(value = "book_pic", alternate = ["comic_pic"])
    var bookPic: List<String>? = null

    @SerializedName(value = "book", alternate = ["comic"])
    var books: List<Book> = ArrayList()
    constructor() : this(0, "")

    constructor(books: List<Book>) : this(0, "") {
        this.books = books
    }

    override fun toString(): String {
        // The label id shows tplid, not the id field.
        return "BookType(id=$tplid, name='$name', bookNum=$bookNum, bookPic=$bookPic, books=$books)"
    }
}
