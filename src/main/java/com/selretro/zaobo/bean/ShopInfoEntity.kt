/*
 * Response shape for a single shop's details, extending BaseResult with one data object. The JSON
 * sample above the fields shows coordinates and prices arriving as quoted strings, so callers must
 * parse them before using them as numbers.
 */
package com.selretro.zaobo.bean

class ShopInfoEntity:BaseResult(){
    /**
     * data : {"id":3,"linkman":"享受","img":"/uploads/20190116/9b7b6b60983ce0a518ebe37fe00d99c3.jpg","tel":"13000000000","title":"门店标题","address":"地址","latitude":"22.28552","longitude":"114.15769","rank":"1","per_capita":"13312.00","unit":"元/人","stores_introduced":"门店介绍","food_introduced":"食物介绍"}
     */

    var data: DataBean? = null

    /**
     * km and imgs are not in the sample payload and stay null when the server omits them.
     */
    class DataBean {
        /**
         * id : 3
         * linkman : 享受
         * img : /uploads/20190116/9b7b6b60983ce0a518ebe37fe00d99c3.jpg
         * tel : 13000000000
         * title : 门店标题
         * address : 地址
         * latitude : 22.28552
         * longitude : 114.15769
         * rank : 1
         * per_capita : 13312.00
         * unit : 元/人
         * stores_introduced : 门店介绍
         * food_introduced : 食物介绍
         */

        var id: Int = 0
        var linkman: String? = null
        var img: String? = null
        var tel: String? = null
        var title: String? = null
        var address: String? = null
        /**
         * Latitude and longitude are strings such as "22.28552"; convert them to Double before use
         * on a map.
         */
        var latitude: String? = null
        var longitude: String? = null
        var rank: String? = null
        var per_capita: String? = null
        var unit: String? = null
        var stores_introduced: String? = null
        var food_introduced: String? = null
        var km:String?=null
        var imgs:List<String>?=null
    }
}
