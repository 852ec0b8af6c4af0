/*
 * Response shape for a list of shops, each with a title, image path, address text and phone.
 */
package com.selretro.zaobo.bean

class ShopNumEntity:BaseResult() {
    /**
     * data : [{"shop_title":"服务器451","address_info":"服务吉祥如意","shop_title_img":"web/static/images/logo.png","address":"步行街28号","tel":"13000000000"}]
     */

    var data: List<DataBean>? = null

    /**
     * One list entry; every field is nullable and stays null if absent.
     */
    class DataBean {
        /**
         * shop_title : 服务器451
         * address_info : 服务吉祥如意
         * shop_title_img : web/static/images/logo.png
         * address : 步行街28号
         * tel : 13000000000
         */

        var shop_title: String? = null
        var address_info: String? = null
        var shop_title_img: String? = null
        var address: String? = null
        var tel: String? = null
    }
}
