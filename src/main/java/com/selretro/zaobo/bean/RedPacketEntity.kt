/*
 * Response with one DataBean of three nullable strings; numeric values such as balance arrive as
 * text and need parsing.
 */
package com.selretro.zaobo.bean

class RedPacketEntity : BaseResult(){

    /**
     * data : {"balance":"2.04","integral":"6","add_num":"4"}
     */

    var data: DataBean? = null

    class DataBean {
        /**
         * balance : 2.04
         * integral : 6
         * add_num : 4
         */

        var balance: String? = null
        var integral: String? = null
        var add_num: String? = null
    }
}
