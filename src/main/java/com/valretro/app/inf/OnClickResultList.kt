/*
 * Single-method callback that receives a mutable list of strings when invoked.
 */
package com.valretro.app.inf

interface OnClickResultList {

    fun click(mList: MutableList<String>)

}
