/*
 * Response whose data is a list of entries with an integer id, a name and a code.
 */
package com.selretro.zaobo.bean

class EDeliveryEntity : BaseResult() {

    var data: List<DataBean>? = null

    class DataBean {
        var id: Int = 0
        var name: String? = null
        var code: String? = null
    }
}
