package com.valretro.app.utils

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

class JsonUtil {

    companion object {

        // 格式化json，便于日志阅读
        fun formatJson(json: String): String {
            val sb = StringBuilder()
            var indent = 0
            var inString = false
            var escaped = false
            for (i in json.indices) {
                val c = json[i]
                // A quote toggles string mode unless a backslash escaped it. Inside strings every
                // character is copied as is, so commas and brackets in values don't break lines.
                if (c == '"' && !escaped) inString = !inString
                escaped = inString && c == '\\' && !escaped
                if (inString) {
                    sb.append(c)
                    continue
                }
                when (c) {
                    '{', '[' -> {
                        indent++
                        sb.append(c).append('\n').append("  ".repeat(indent))
                    }
                    '}', ']' -> {
                        // Closing more brackets than were opened outside strings makes indent
                        // negative, and repeat then throws IllegalArgumentException.
                        indent--
                        sb.append('\n').append("  ".repeat(indent)).append(c)
                    }
                    ',' -> sb.append(c).append('\n').append("  ".repeat(indent))
                    else -> sb.append(c)
                }
            }
            // Example: {"a":1} becomes "{", then "  \"a\":1", then "}", each on its own line.
            return sb.toString()
        }

        // \\uXXXX 转中文
        fun decodeUnicode(text: String): String {
            val sb = StringBuilder()
            var i = 0
            while (i < text.length) {
                if (text[i] == '\\' && i + 5 < text.length && text[i + 1] == 'u') {
                    val code = text.substring(i + 2, i + 6).toIntOrNull(16)
                    if (code != null) {
                        sb.append(code.toChar())
                        i += 6
                        continue
                    }
                }
                sb.append(text[i])
                i++
            }
            return sb.toString()
        }

        // 表单中加入图片文件
        fun addImageFile(file: File, builder: MultipartBody.Builder): MultipartBody.Builder {
            return builder.addFormDataPart("file", file.name, file.asRequestBody("image/*".toMediaTypeOrNull()))
        }
    }

}
