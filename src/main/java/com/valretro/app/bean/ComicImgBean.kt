/*
 * Pairs an image url with its width and height, given at construction.
 */
package com.valretro.app.bean

class ComicImgBean constructor(public var width: Int, public var height: Int) {
    var url: String = ""

}
