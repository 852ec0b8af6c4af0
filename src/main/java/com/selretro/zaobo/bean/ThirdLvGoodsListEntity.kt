/*
 * Holds a response whose data carries a purchase count and an optional list of goods, each with an
 * integer id and String prices.
 */
package com.selretro.zaobo.bean

class ThirdLvGoodsListEntity : BaseResult() {

    var data: DataBean? = null

    class DataBean {

        var purchase_num: Int = 0
        /**
         * Null until assigned, so readers must handle both null and empty.
         */
        var goods_list: List<GoodsListBean>? = null

        class GoodsListBean {

            var id: Int = 0
            var title: String? = null
            var img: String? = null
            var price: String? = null
            var original_price: String? = null
            var shop_title: String? = null
        }
    }
}
