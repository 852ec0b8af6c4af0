/*
 * Response holding a list of entries that pair before, num and after strings with integer type and
 * currency fields, which stay 0 when the JSON leaves them out.
 */
package com.selretro.zaobo.bean

class GoldCountEntity : BaseResult() {

    var data: List<DataBean>? = null

    class DataBean {
        var id: Int = 0
        var user_id: Int = 0
        var before: String? = null
        var num: String? = null
        var after: String? = null
        var type: Int = 0
        var info: String? = null
        var add_time: String? = null
        var currency: Int = 0
    }
}
