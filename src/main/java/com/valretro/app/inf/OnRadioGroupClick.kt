/*
 * Callback contract that hands an implementer a RadioGroup, its HorizontalScrollView and an index
 * string for setRgChecked.
 */
package com.valretro.app.inf

import android.widget.HorizontalScrollView
import android.widget.RadioGroup

interface OnRadioGroupClick {

    fun setRgChecked(rg:RadioGroup,
                     scroll:HorizontalScrollView,
                     index:String
                     )

}
