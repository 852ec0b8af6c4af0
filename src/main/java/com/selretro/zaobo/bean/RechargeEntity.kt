/*
 * Response whose data is a list of DataBean entries, each pairing an Int id with two price
 * strings.
 */
package com.selretro.zaobo.bean

class RechargeEntity : BaseResult() {

    /**
     * id : 2
     * pay_price : 100.00
     * give_price : 5.00
     */

    var data: List<DataBean>? = null

    class DataBean {
        var id: Int = 0
        var pay_price: String? = null
        var give_price: String? = null
    }
}
