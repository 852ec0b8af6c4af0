/*
 * Describes, for Gson, the JSON of a single-order response: the inherited BaseResult part plus a
 * data object. That object holds the order fields, an optional address, an optional pickup contact
 * in extract, and the goods list. Int fields stay 0 and reference fields stay null when a key is
 * absent, so nested beans need null checks.
 */
package com.selretro.zaobo.bean

import com.google.gson.annotations.SerializedName

class OrderInfoEntity : BaseResult() {

    var data: DataBean? = null

    class DataBean {
        var id: Int = 0
        var orderno: String? = null
        var add_time: String? = null
        var total_amount: String? = null
        var order_type: Int = 0
        var delivery_type: Int = 0
        var delivery_id: String? = null
        var delivery_name: String? = null
        var pay_type: Int = 0
        /**
         * Gson fills statusX from the JSON key status, and the value is kept as a String, not an
         * Int.
         */
        @SerializedName("status")
        var statusX: String? = null
        var remark: String? = null
        var address: AddressBean? = null
        var extract: ExtractBean? = null
        var goods_list: List<GoodsListBean>? = null

        class AddressBean {
            var id: Int = 0
            var user_id: Int = 0
            var name: String? = null
            var sheng_id: Int = 0
            var city_id: Int = 0
            var area_id: Int = 0
            var sca_name: String? = null
            var address: String? = null
            var phone: String? = null
            var sex: String? = null
            var is_default: Int = 0
        }

        class ExtractBean {
            var pick_name: String? = null
            var pick_tel: String? = null
        }

        class GoodsListBean {
            var id: Int = 0
            var order_id: Int = 0
            var goods_id: Int = 0
            var price: String? = null
            var img: String? = null
            /**
             * num is a String here, like price and postage, so a quantity must be parsed before
             * any arithmetic.
             */
            var num: String? = null
            var spec: String? = null
            var shop_id: Int = 0
            var title: String? = null
            var postage: String? = null
        }
    }
}
