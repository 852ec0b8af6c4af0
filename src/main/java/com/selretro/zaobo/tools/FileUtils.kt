package com.selretro.zaobo.tools

import android.util.Base64
import java.io.File

/**
 * 文件工具
 */
object FileUtils {
    /** 把文件内容编码成 Base64 文本（上传图片用）；文件不存在时抛出异常 */
    fun encodeBase64File(path: String): String =
        Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP)
}
