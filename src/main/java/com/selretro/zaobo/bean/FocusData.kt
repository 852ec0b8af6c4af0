/*
 * Plain holder of one user entry, in which every field is a nullable string that starts as null.
 */
package com.selretro.zaobo.bean

class FocusData {

    var user_id: String? = null
    var headimgurl: String? = null
    var nickname: String? = null
    var account: String? = null
    var add_time: String? = null
    var shop_title: String? = null
    var num: String? = null
}
