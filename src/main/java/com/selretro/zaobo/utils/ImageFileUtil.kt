/*
 * Turns a file's bytes into Base64 text, given either a path or a File, and logs an image's path,
 * size and pixel dimensions from a separate thread.
 */
package com.selretro.zaobo.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Log

import java.io.File
import java.io.FileInputStream

object ImageFileUtil {

    // 将文件转换成base64 字符串
    @Throws(Exception::class)
    fun encodeBase64File(path: String): String {
        val file = File(path)
        val inputFile = FileInputStream(file)
        // The buffer size comes from the file length narrowed to Int.
        val buffer = ByteArray(file.length().toInt())
        inputFile.read(buffer)
        inputFile.close()
        // The DEFAULT flag wraps the output with line breaks.
        return Base64.encodeToString(buffer, Base64.DEFAULT)
    }

    @Throws(Exception::class)
    fun encodeBase64File(file: File): String {
        val inputFile = FileInputStream(file)
        val buffer = ByteArray(file.length().toInt())
        inputFile.read(buffer)
        inputFile.close()
        return Base64.encodeToString(buffer, Base64.DEFAULT)
    }


    fun loadImage(file: String) {
        Thread{
            // This is null when the file cannot be decoded, so the dimensions print as null.
            val bitmap : Bitmap? = BitmapFactory.decodeFile(file)
            var imageFile = File(file)
            val length = imageFile.length()
            // The size truncates to whole KB, so 1536 bytes gives 1KB.
            Log.e("file 大小等信息 ：", """path: ${file}

length: ${(length.toDouble() / 1024).toInt()}KB

image size: (${bitmap?.width}, ${bitmap?.height})""")
        }.start()
    }

}
