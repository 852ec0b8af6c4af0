/*
 * Holds banner images. canJump is true only when is_jump equals "1" and jump_shop_id is non-empty,
 * with null counting as empty.
 */
package com.selretro.zaobo.bean

import android.text.TextUtils

class BannerEntity : BaseResult() {

    var data: List<Banner>? = null

    class Banner {

        var img: String? = null
        var is_jump: String? = null
        var jump_shop_id: String? = null
        fun canJump() : Boolean {
            return (TextUtils.equals(is_jump, "1")&& !TextUtils.isEmpty(jump_shop_id))
        }
    }
}
