/*
 * Models task data as top-level counters and flags plus a mutable list of TaskItem entries, each
 * with its own id, counts, state and type.
 */
package com.valretro.app.bean

class TaskBean {
    var day_cion: Int = 0
    var is_sign: Int = 0
    var qdnum: Int = 0
    var state: Int = 0
    var num: Int = 0
    var signin: List<String> = mutableListOf()
    var cion: String = ""
    var taskName: String = ""
    var taskHint: String = ""
    /**
     * Starts empty, so callers can append without a null check.
     */
    var list: MutableList<TaskItem> = mutableListOf()

    class TaskItem {
        var daynum: Int = 0
        var id: Int = 0
        var name: String = ""
        var text: String = ""
        var nums: Int = 0
        var init: Int = 0
        var state: Int = 0
        var cion: Int = 0
        var type: String = ""
    }
}
