package com.selretro.zaobo.tools

import android.text.TextUtils

/**
 * 判空：为空时提示 msg 并返回 true
 */
fun isNull(s: String?, msg: String): Boolean {
    if (TextUtils.isEmpty(s)) {
        EasyToast.DEFAULT.show(msg)
        return true
    }
    return false
}

/**
 * 判空：为空时提示 msg 并返回 true
 */
@JvmName("isNullText")
fun String?.isNull(msg: String): Boolean = isNull(this, msg)
