/*
 * Helpers that create a directory path and measure a file or directory tree in a chosen unit.
 */
package com.valretro.app.utils

import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 文件工具
 */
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

        // 文件或文件夹大小，sizeType：1 B，2 KB，3 MB，4 GB（两位小数）
        fun getAutoFileOrFilesSize(filePath: String, sizeType: Int): Double {
            val size = File(filePath).walk().filter { it.isFile }.sumOf { it.length() }
            // The divisor is 1024^(sizeType-1). 1536 bytes with sizeType 2 gives 1.5; with
            // sizeType 3 it gives 0.00146…, which rounds half-up to 0.00.
            return BigDecimal(size / Math.pow(1024.0, sizeType - 1.0)).setScale(2, RoundingMode.HALF_UP).toDouble()
        }
    }
}
