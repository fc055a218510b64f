/*
 * Callback that reports a clicked list item by its position.
 */
package com.valretro.app.inf

interface OnRecyclerViewClickListener {

    fun click(position: Int)

}
