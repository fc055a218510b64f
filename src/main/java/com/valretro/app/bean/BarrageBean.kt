/*
 * Serializable record for one barrage entry: time, color and text.
 */
package com.valretro.app.bean

import java.io.Serializable

class BarrageBean : Serializable {
    var time = 0
    var color = ""
    var text = ""
}
