/*
 * Extends BaseResult with a data block whose go_pay defaults to 1, not 0.
 */
package com.selretro.zaobo.bean

class MerchantsEntity : BaseResult(){
    var  data: DataBean? = null

    class DataBean{
        var id :String? = null
        var go_pay :Int  = 1
    }
}
