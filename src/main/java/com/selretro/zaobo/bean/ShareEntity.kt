/*
 * Response with one DataBean of three nullable strings, qrcode among them, all null until
 * assigned.
 */
package com.selretro.zaobo.bean

class ShareEntity : BaseResult() {

    var data: DataBean? = null

    class DataBean {
        /**
         * role_code : 星级创始人
         * invite_code : 用户id
         */

        var role_code: String? = null
        var qrcode: String? = null
        var invite_code: String? = null
    }
}
