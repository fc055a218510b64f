/*
 * Decrypts the data field of responses: Base64-decodes the text, runs DESede in CBC mode with
 * PKCS5 padding using the constant key and IV, and returns the UTF-8 string or null.
 */
package com.valretro.app.net

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * 接口 data 字段解密：DESede/CBC/PKCS5Padding，Base64
 */
class ThreeDESUtil {

    companion object {
        private const val KEY = "valretro-3des-key-24byte"
        private const val IV = "vr3desiv"

        fun decryptDESCBC(data: String): String? {
            return try {
                val cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding")
                cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(KEY.toByteArray(), "DESede"), IvParameterSpec(IV.toByteArray()))
                String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), Charsets.UTF_8)
            } catch (e: Exception) {
                null
            }
        }
    }
}
