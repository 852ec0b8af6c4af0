package com.selretro.zaobo.bean

import android.text.TextUtils

open class TBaseResult<T> {
    var status:String=""
    var msg:String=""
    var data:T?=null
    fun isSuccess():Boolean{
        return TextUtils.equals("1",status)
    }
}
