/*
 * Callback that reports a list click with both an index and a position.
 */
package com.valretro.app.inf

interface OnRecyclerViewIndexClick {

    fun click(index: Int, position: Int)

}
