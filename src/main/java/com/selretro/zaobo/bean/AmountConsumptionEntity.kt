/*
 * Holds a status result whose data pairs an integer consumption total with on_line and off_line
 * lists that share one record type.
 */
package com.selretro.zaobo.bean

class AmountConsumptionEntity : BaseResult() {

    var data: DataBean? = null

    class DataBean {

        var amount_consumption: Int = 0
        var on_line: List<LineBean>? = null
        var off_line: List<LineBean>? = null

        class LineBean {
            var headimgurl : String? = null
            var pay_sum : String? = null
            var nickname : String? = null
            var add_time : String? = null
        }
    }
}
