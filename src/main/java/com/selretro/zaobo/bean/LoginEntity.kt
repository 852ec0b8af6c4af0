/*
 * Extends BaseResult with a nullable data block holding one nullable token.
 */
package com.selretro.zaobo.bean

class LoginEntity : BaseResult() {

    var data: DataBean? = null

    class DataBean{
        var token: String? = null

    }
}
