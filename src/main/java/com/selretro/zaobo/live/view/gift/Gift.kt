/*
 * Plain holder for one gift event: sender fields, gift type and count.
 */
package com.selretro.zaobo.live.view.gift

class Gift {

    var num: Int = 0
    var giftType:Int = 0
    var userName: String? = null
    var userId: String? = null
    var userIcon: String? = null
    var giftName: String? = null
}
