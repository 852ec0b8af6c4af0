/*
 * Holds a Gson-bound response whose data is a list of coupon records, with amounts, counts and the
 * time window all kept as nullable strings.
 */
package com.selretro.zaobo.bean

import com.google.gson.annotations.SerializedName

class CouponIssueListEntity : BaseResult() {
    var data: List<DataBean>? = null

    class DataBean {
        var id: String? = null
        var title: String? = null
        var coupon_price: String? = null
        var use_min_price: String? = null
        var total_count: String? = null
        var remain_count: String? = null
        /**
         * The JSON key "status" is read into statusX through this annotation.
         */
        @SerializedName("status")
        var statusX: String? = null
        var start_time: String? = null
        var end_time: String? = null
        var is_permanent: String? = null
        var `is`: String? = null
    }
}
