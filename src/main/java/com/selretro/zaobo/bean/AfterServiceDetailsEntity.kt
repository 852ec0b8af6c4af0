/*
 * Gson model for one after-sale order detail. The data object carries order fields, refund fields,
 * and three nested beans: a delivery address, pickup contact details and a list of goods.
 */
package com.selretro.zaobo.bean

import com.google.gson.annotations.SerializedName

/**
 * 售后详情
 */
class AfterServiceDetailsEntity : BaseResult() {
    var data: DataBean? = null

    class DataBean {
        var id: Int = 0
        var orderno: String? = null
        var add_time: String? = null
        var total_amount: String? = null
        /**
         * The JSON key "status" is read into statusX.
         */
        @SerializedName("status")
        var statusX: Int = 0
        var delivery_type: Int = 0
        var pay_type: Int = 0


        /**
         * Both address and extract are nullable. Either can be absent from the response and must
         * be null-checked before use.
         */
        var address: AddressBean? = null
        var extract: ExtractBean? = null
        var r_status: Int = 0
        var remark: String? = null
        var order_type: Int = 0
        var goods_list: List<GoodsListBean>? = null
        var refund_reason: String? = null
        /**
         * The list of refund images is kept as plain strings, one per image.
         */
        var refund_reason_wap_img: List<String>? = null
        var refund_reason_wap_explain: String? = null
        var refund_reason_time: String? = null
        var delivery_name: String? = null
        var delivery_id: String? = null
        var oid: Int = 0


        /**
         * Fields follow the sample above: numeric region ids plus sca_name, which carries the
         * combined region text, for example 北京市石景山区.
         */
        class AddressBean {
            /**
             * id : 57
             * user_id : 6
             * sheng_id : 3
             * city_id : 4
             * area_id : 5
             * address : 详细地址
             * is_default : 1
             * sca_name : 北京市石景山区
             */

            var id: Int = 0
            var user_id: Int = 0
            var name: String? = null
            var sex: String? = null
            var phone: String? = null
            var sheng_id: Int = 0
            var city_id: Int = 0
            var area_id: Int = 0
            var address: String? = null
            var is_default: Int = 0
            var sca_name: String? = null
        }

        class ExtractBean {
            var pick_name: String? = null
            var pick_tel: String? = null
        }

        /**
         * Price, num and postage are strings, so any arithmetic must parse them first.
         */
        class GoodsListBean {

            var id: Int = 0
            var order_id: Int = 0
            var img: String? = null
            var title: String? = null
            var spec: String? = null
            var price: String? = null
            var num: String? = null
            var goods_id: Int = 0
            var shop_id: Int = 0
            var postage: String? = null
        }
    }
}
