/*
 * Click callback carrying an index, a position and one of four layout type codes.
 */
package com.valretro.app.inf

interface OnRecyclerViewIndexTypeClick {

    companion object {
        /**
         * The four codes, 0 to 3, are the values meant for the type argument of click.
         */
        const val TYPE_LINE = 0
        const val TYPE_MORE = 1
        const val TYPE_GRID = 2
        const val TYPE_MODULE = 3
    }

    fun click(index: Int, position: Int, type: Int)

}
