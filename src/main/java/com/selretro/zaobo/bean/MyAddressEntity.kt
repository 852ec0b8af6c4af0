/*
 * Extends BaseResult with a nullable list of address records.
 */
package com.selretro.zaobo.bean

import java.io.Serializable

class MyAddressEntity : BaseResult() {


    var data: List<DataBean>? = null

    /**
     * Serializable, so one record can be written with Java serialization; the Int ids default to 0
     * when unset.
     */
    class DataBean : Serializable{
        var id: Int = 0
        var user_id: Int = 0
        var sheng_id: Int = 0
        var city_id: Int = 0
        var area_id: Int = 0
        var address: String? = null
        var name: String? = null
        var phone: String? = null
        var sex: String? = null
        var is_default: Int = 0
        var sca_name: String? = null

    }
}
