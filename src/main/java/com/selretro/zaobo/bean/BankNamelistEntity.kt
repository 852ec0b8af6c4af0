/*
 * Holds a status result with a nullable list of id and bank_name pairs.
 */
package com.selretro.zaobo.bean

class BankNamelistEntity : BaseResult() {

    var data: List<DataBean>? = null

    class DataBean {

        var id: Int = 0
        var bank_name: String? = null
    }
}
