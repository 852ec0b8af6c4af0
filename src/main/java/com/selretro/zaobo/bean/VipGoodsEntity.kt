/*
 * Holds a response listing goods; unlike ThirdLvGoodsListEntity, id and sale_num here are Strings,
 * so callers must parse them.
 */
package com.selretro.zaobo.bean

class VipGoodsEntity : BaseResult() {

    var data: List<DataBean>? = null

    class DataBean {

        var id: String? = null
        var sale_num: String? = null
        var title: String? = null
        var img: String? = null
        var price: String? = null
        var original_price: String? = null
        var shop_title: String? = null
    }
}
