/*
 * Base result whose isSuccess holds only when status is exactly "1".
 */
package com.selretro.zaobo.bean

import android.text.TextUtils

open class BaseResult {
    var status = ""
    var msg = ""


    val isSuccess: Boolean
        get() {
        return TextUtils.equals("1", status)
    }
}
