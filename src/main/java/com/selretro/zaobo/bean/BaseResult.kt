package com.selretro.zaobo.bean

import android.text.TextUtils

open class BaseResult {
    var status = ""
    var msg = ""


    fun isSuccess(): Boolean {
        return TextUtils.equals("1", status)
    }
}
