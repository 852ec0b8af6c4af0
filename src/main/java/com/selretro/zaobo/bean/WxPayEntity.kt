/*
 * Holds a response whose data carries payment request fields, all as nullable Strings.
 */
package com.selretro.zaobo.bean

import com.google.gson.annotations.SerializedName

class WxPayEntity : BaseResult() {

    var data: DataBean? = null

    class DataBean {

        var appid: String? = null
        var timestamp: String? = null
        var noncestr: String? = null
        /**
         * package is a Kotlin keyword, so Gson maps that JSON key onto packageX.
         */
        @SerializedName("package")
        var packageX: String? = null
        var prepayid: String? = null
        var sign: String? = null
        var partnerid: String? = null
    }
}
