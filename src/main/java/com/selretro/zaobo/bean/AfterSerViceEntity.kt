/*
 * Gson model of a response whose data array lists after-sale orders. Each DataBean holds an
 * order's number, amounts, status, counts, refund reason and shop images.
 */
package com.selretro.zaobo.bean

import com.google.gson.annotations.SerializedName

/**
 * {"code":1,"msg":"成功","data":[{"id":238,"amount":"888.00","total_amount":"890.00","orderno":"122366906584200192","status":"1","order_type":0,"good_count":1}]}
 */
class AfterSerViceEntity : BaseResult() {

    /**
     * id : 238
     * amount : 888.00
     * total_amount : 890.00
     * orderno : 122366906584200192
     * status : 1
     * order_type : 0
     * good_count : 1
     */

    var data: List<DataBean>? = null

    class DataBean {
        var id: Int = 0
        /**
         * Amounts are kept as text, as in the sample "888.00", and are not parsed into numbers.
         */
        var amount: String? = null
        var total_amount: String? = null
        var orderno: String? = null
        /**
         * The JSON key "status" fills statusX.
         */
        @SerializedName("status")
        var statusX: Int = 0
        var order_type: Int = 0
        var good_count: Int = 0
        var refund_reason: String? = null

        var shop_imgs :List<String>?= null

    }
}
