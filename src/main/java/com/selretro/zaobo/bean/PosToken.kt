/*
 * Four nullable strings; unlike the sibling response classes, this one does not extend BaseResult.
 */
package com.selretro.zaobo.bean

class PosToken{

    var pos_token: String? = null
    var pos_id: String? = null
    var shop_title_img: String? = null
    var shop_title: String? = null

}
