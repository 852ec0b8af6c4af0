/*
 * Maps a list response in which data is a list of order summaries; each summary carries good_count
 * and a list of image strings instead of full goods lines.
 */
package com.selretro.zaobo.bean

import com.google.gson.annotations.SerializedName

class OrderListEntity : BaseResult() {

    var data: List<DataBean>? = null

    class DataBean {
        var id: Int = 0
        var orderno: String? = null
        var total_amount: String? = null
        var order_type: Int = 0
        var pay_type: Int = 0
        @SerializedName("status")
        var statusX: String? = null
        var good_count: Int = 0
        var good_imgs: List<String>? = null
    }
}
