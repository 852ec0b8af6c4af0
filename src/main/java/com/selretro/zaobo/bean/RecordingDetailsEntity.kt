/*
 * Response with a single DataBean that nests an AddressBean, so callers reach the address through
 * data and then address, and either level may be null.
 */
package com.selretro.zaobo.bean

import com.google.gson.annotations.SerializedName

class RecordingDetailsEntity : BaseResult() {

    var data: DataBean? = null

    class DataBean {

        var address: AddressBean? = null
        var title: String? = null
        var img: String? = null
        var price: String? = null
        var num: Int = 0
        var total_amount: String? = null

        /**
         * Gson reads the JSON key status into statusX; without the annotation it would look for a
         * key named statusX and leave this null.
         */
        @SerializedName("status")
        var statusX: String? = null
        var add_time: String? = null
        var delivery_id: String? = null
        var orderno: String? = null
        var order_type: String? = null

        class AddressBean {

            var id: Int = 0
            var user_id: Int = 0
            var sheng_id: Int = 0
            var city_id: Int = 0
            var area_id: Int = 0
            var address: String? = null
            var phone: String? = null
            var name: String? = null
            var is_default: Int = 0
            var sex: String? = null
            var sca_name: String? = null
        }
    }
}
