/*
 * Extends BaseResult with a nullable list of Serializable coupon records.
 */
package com.selretro.zaobo.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class MyCouponEntity : BaseResult() {


    var data: List<DataBean>? = null

    class DataBean : Serializable {
        var id: Int = 0
        var cid: Int = 0
        var uid: Int = 0
        var coupon_price: Double  =0.0
        var use_min_price: Double = 0.0
        var add_time: String? = null
        var end_time: String? = null
        var use_time: String? = null
        /**
         * Gson fills statusX from the JSON key "status"; without this annotation the property
         * would no longer be filled from that key.
         */
        @SerializedName(value = "status")
        var statusX: String? = null
        var coupon_title: String? = null
        var info: String? = null
        var type: String? = null
        var is_fail: Int = 0

    }
}
