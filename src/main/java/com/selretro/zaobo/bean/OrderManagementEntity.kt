/*
 * Maps a response whose data holds two String values, stay_the and off_the_stocks, plus order
 * summaries shaped like OrderListEntity's but with every scalar typed String.
 */
package com.selretro.zaobo.bean

import com.google.gson.annotations.SerializedName

class OrderManagementEntity : BaseResult() {

    var data: DataBean? = null

    class DataBean {
        var stay_the: String? = null
        var off_the_stocks: String? = null
        var list: List<ListBean>? = null

        class ListBean {
            var id: String? = null
            var orderno: String? = null
            var total_amount: String? = null
            var order_type: String? = null
            var pay_type: String? = null
            /**
             * Filled from the JSON key status.
             */
            @SerializedName("status")
            var statusX: String? = null
            var good_count: String? = null
            var good_imgs: List<String>? = null
        }
    }
}
