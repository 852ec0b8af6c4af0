/*
 * Generic response wrapper; isSuccess holds only when status equals "1".
 */
package com.selretro.zaobo.bean

import android.text.TextUtils

open class TBaseResult<T> {
    var status:String=""
    var msg:String=""
    var data:T?=null
    val isSuccess:Boolean get(){
        return TextUtils.equals("1",status)
    }
}
