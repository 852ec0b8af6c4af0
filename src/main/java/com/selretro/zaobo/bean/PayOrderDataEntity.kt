/*
 * Maps a pay-order response whose data pairs display fields in show_data with pay_type, is_pay and
 * the same two payment payloads as OrderPayEntity; pay_type and is_pay arrive as Strings.
 */
package com.selretro.zaobo.bean

import com.google.gson.annotations.SerializedName

class PayOrderDataEntity :BaseResult() {

    var data: DataBean? = null

    class DataBean {
        var show_data: ShowDataBean? = null
        var pay_type: String? = null
        var is_pay: String? = null
        var wxpay_data: WxpayDataBean? = null
        var alipay_data: String? = null

        class ShowDataBean {
            var shop_title_img: String? = null
            var shop_title: String? = null
            var price: String? = null
        }

        class WxpayDataBean {
            var appid: String? = null
            var partnerid: String? = null
            var prepayid: String? = null
            /**
             * Gson reads packageX from the JSON key package; unlike OrderPayEntity's version, this
             * class has no check() helper.
             */
            @SerializedName("package")
            var packageX: String? = null
            var noncestr: String? = null
            var timestamp: String? = null
            var sign: String? = null
        }
    }
}
