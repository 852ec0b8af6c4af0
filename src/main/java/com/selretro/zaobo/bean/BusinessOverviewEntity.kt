/*
 * Holds a status result with four business totals in data, all kept as nullable strings.
 */
package com.selretro.zaobo.bean

class BusinessOverviewEntity : BaseResult() {

    var data: DataBean? = null

    class DataBean {

        var turnover: String? = null
        var cash_amount: String? = null
        var order_count: String? = null
        var number_orders: String? = null
    }
}
