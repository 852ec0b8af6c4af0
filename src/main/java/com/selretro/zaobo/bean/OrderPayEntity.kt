/*
 * Maps a payment response that carries an alipay_data string and a wxpay_data object, and lets
 * callers test the latter with check() before using it.
 */
package com.selretro.zaobo.bean

import com.google.gson.annotations.SerializedName

class OrderPayEntity : BaseResult() {
    var data: DataBean? = null

    class DataBean {
        var alipay_data: String? = null
        var wxpay_data: WxpayDataBean? = null

        class WxpayDataBean {
            var appid: String? = null
            var partnerid: String? = null
            var prepayid: String? = null
            @SerializedName("package")
            var packageX: String? = null
            var noncestr: String? = null
            var timestamp: String? = null
            var sign: String? = null

            // True only when appid, partnerid and sign are all missing
            fun check(): Boolean {
                // appid is tested with isNullOrEmpty and the others with isNullOrBlank, so appid "
                // " with partnerid and sign null returns false.
                return appid.isNullOrEmpty() && partnerid.isNullOrBlank() && sign.isNullOrBlank()
            }
        }
    }
}
