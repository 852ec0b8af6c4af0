/*
 * Standalone record, outside BaseResult, with price strings, integer sale_num and a selected flag.
 */
package com.selretro.zaobo.bean

class CollectData {

    var id: String? = null
    var img: String? = null
    var original_price: String? = null
    var price: String? = null
    var sale_num: Int = 0
    var title: String? = null
    var selected : Boolean = false
}
