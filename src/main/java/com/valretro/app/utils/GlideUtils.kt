/*
 * Saves a bitmap as JPEG at quality 90 to dir/name, creating the directory first. An existing file
 * is overwritten, and the file is returned.
 */
package com.valretro.app.utils

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

class GlideUtils {

    companion object {
        // 把 Glide 取到的图片存到 dir/name
        fun saveImage(bitmap: Bitmap, dir: String, name: String): File {
            val file = File(FileUtils.createFile(dir), name)
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            return file
        }
    }
}
