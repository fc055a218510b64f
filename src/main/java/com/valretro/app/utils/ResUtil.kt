/*
 * Looks up an id or mipmap resource by name in the app's own package; an unknown name yields 0.
 */
package com.valretro.app.utils

import android.content.Context

/**
 * 按名字取资源 id
 */
class ResUtil {

    companion object {
        fun getId(context: Context, name: String): Int {
            return context.resources.getIdentifier(name, "id", context.packageName)
        }

        fun getMipmapId(context: Context, name: String): Int {
            return context.resources.getIdentifier(name, "mipmap", context.packageName)
        }
    }
}
