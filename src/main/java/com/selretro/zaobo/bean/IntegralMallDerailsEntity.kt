/*
 * Response whose data is a single goods record rather than a list, with detail text and an imgs
 * list added to the summary fields.
 */
package com.selretro.zaobo.bean

class IntegralMallDerailsEntity : BaseResult() {

    var data: DataBean? = null

    class DataBean {
        var id: String? = null
        var title: String? = null
        var img: String? = null
        var price: String? = null
        var original_price: String? = null
        var virtual_sales: String? = null
        var integral: String? = null
        var money: String? = null
        var goods_num: String? = null
        var detail: String? = null
        /**
         * Stays null when the response has no imgs, so check it before iterating.
         */
        var imgs: List<String>? = null
    }
}
