/*
 * Groups filter choices, with TypeBean lists for nav and type and string lists for the rest, each
 * empty by default.
 */
package com.valretro.app.bean

class ClassifyTypeBean {

    var nav: List<TypeBean> = arrayListOf()

    var type: List<TypeBean> = arrayListOf()

    var lang: List<String> = arrayListOf()
    var area: List<String> = arrayListOf()
    var letter: List<String> = arrayListOf()
    var year: List<String> = arrayListOf()

}
