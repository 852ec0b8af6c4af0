/*
 * Holds a status result with shop count and money totals, each a nullable string.
 */
package com.selretro.zaobo.bean

class CityDeveloperListEntity : BaseResult() {

    var data: DataBean? = null

    class DataBean {

        var shop_num: String? = null
        var total_money: String? = null
        var amount_consumption: String? = null
    }
}
