/*
 * Holds a response with one record of id, apply, is_pay, business and cash_deposit, all kept as
 * nullable Strings.
 */
package com.selretro.zaobo.bean

class WhetherApplyEntity : BaseResult() {

    var data: DataBean? = null

    class DataBean {

        var id: String? = null
        var apply: String? = null
        var is_pay: String? = null
        var business: String? = null
        var cash_deposit: String? = null
    }
}
