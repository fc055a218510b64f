package com.valretro.app.utils

import java.io.File

class FileUtils {

    companion object {
        // 创建文件夹（含上级目录）
        fun createFile(path: String): File {
            val file = File(path)
            if (!file.exists()) {
                file.mkdirs()
            }
            return file
        }
    }
}
