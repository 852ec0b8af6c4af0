/*
 * Response carrying one DataBean of nullable strings shaped like the JSON sample below; a Gson
 * annotation maps the JSON key package onto packageX.
 */
package com.selretro.zaobo.bean

import com.google.gson.annotations.SerializedName

class RechargePayEntity : BaseResult() {

    /**
     * data : {"pay_str":null,"appid":"YOUR_APP_ID","noncestr":"YOUR_NONCE","package":"Sign=WXPay","partnerid":"YOUR_PARTNER_ID",
     * "prepayid":"YOUR_PREPAY_ID","timestamp":"1551522644","sign":"YOUR_SIGN"}
     */

    var data: DataBean? = null

    class DataBean {
        /**
         * pay_str : null
         * appid : YOUR_APP_ID
         * noncestr : YOUR_NONCE
         * package : Sign=WXPay
         * partnerid : YOUR_PARTNER_ID
         * prepayid : YOUR_PREPAY_ID
         * timestamp : 1551522644
         * sign : YOUR_SIGN
         */

        var pay_str: String? = null
        var appid: String? = null
        var noncestr: String? = null

        /**
         * package is a Kotlin keyword, so the property takes another name and this annotation
         * keeps the JSON key used for decoding and encoding.
         */
        @SerializedName("package")
        var packageX: String? = null
        var partnerid: String? = null
        var prepayid: String? = null
        var timestamp: String? = null
        var sign: String? = null
    }
}
