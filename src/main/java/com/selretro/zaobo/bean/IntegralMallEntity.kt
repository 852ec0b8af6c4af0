/*
 * Response holding a list of goods records with integral, money and goods_num as strings;
 * IntegralMallDerailsEntity has these same fields for one item, plus detail and imgs.
 */
package com.selretro.zaobo.bean

class IntegralMallEntity : BaseResult() {

    var data: List<DataBean>? = null

    class DataBean {
        var id: String? = null
        var title: String? = null
        var img: String? = null
        var price: String? = null
        var original_price: String? = null
        var integral: String? = null
        var money: String? = null
        var goods_num: String? = null
        var virtual_sales: String? = null
    }
}
