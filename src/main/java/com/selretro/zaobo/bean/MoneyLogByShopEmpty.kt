/*
 * Three nullable strings that start as empty strings rather than null.
 */
package com.selretro.zaobo.bean

class MoneyLogByShopEmpty {
    var shop_title: String? = ""
    var num: String? = ""
    var add_time: String? = ""
}
