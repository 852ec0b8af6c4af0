/*
 * Plain holder of two nullable strings, code and payer_token, both null until set.
 */
package com.selretro.zaobo.bean

class MerchantScan {
    var code :String? = null
    var payer_token :String? = null
}
