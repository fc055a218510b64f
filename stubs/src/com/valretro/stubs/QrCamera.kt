// Plain stand-in for the camera and its QR decoder (a device): the preview is a dark frame, and the text of a code
// held before it (QrCamera.show, which a test calls) goes to whoever opened it; it decodes nothing by itself.
package com.valretro.stubs

import android.graphics.Color
import android.view.ViewGroup

class QrCamera private constructor(private val onCode: (String) -> Unit) {

    fun close() {
        if (open == this) open = null
    }

    companion object {
        private var open: QrCamera? = null

        fun open(preview: ViewGroup, onCode: (String) -> Unit): QrCamera {
            preview.setBackgroundColor(Color.BLACK)
            return QrCamera(onCode).also { open = it }
        }

        fun show(text: String) {
            open?.onCode?.invoke(text)
        }
    }
}
