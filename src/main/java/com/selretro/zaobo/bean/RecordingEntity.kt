/*
 * Response whose data is a list of DataBean entries; unlike RecordingDetailsEntity, num is a
 * String here and no address is nested.
 */
package com.selretro.zaobo.bean

import com.google.gson.annotations.SerializedName

class RecordingEntity : BaseResult() {

    var data: List<DataBean>? = null

    class DataBean {

        var id: String? = null
        var title: String? = null
        var price: String? = null
        var num: String? = null
        var img: String? = null
        var pay_type: String? = null
        var orderno: String? = null
        var total_amount: String? = null

        /**
         * Maps the JSON key status onto statusX.
         */
        @SerializedName("status")
        var statusX: String? = null
        var add_time: String? = null
    }
}
