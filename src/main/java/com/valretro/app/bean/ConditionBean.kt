/*
 * Holds a named condition with a list of name, key and value entries.
 */
package com.valretro.app.bean

class ConditionBean {
    var name: String = ""
    var type: List<SingleType> = mutableListOf()

    class SingleType(
        val name: String,
        val parKey: String,
        val parVal: String
    )
}
