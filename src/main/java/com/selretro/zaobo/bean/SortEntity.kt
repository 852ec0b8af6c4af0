/*
 * Response shape for a two-level category tree: top-level entries each carry an id, title, info
 * and image, plus their child categories.
 */
package com.selretro.zaobo.bean

class SortEntity:BaseResult(){
    /**
     * data : [{"id":1,"title":"\u5546\u54c1\u5206\u7c7b","info":"666","img":"/Public/uc/img/default.png","junior":[{"id":3,"title":"\u5206\u7c7b\u6d4b\u8bd51","img":"/Public/uc/img/default.png","info":"\u5206\u7c7b\u6d4b\u8bd51\u63cf\u8ff0"}]}]
     */

    var data: List<DataBean>? = null

    class DataBean {
        /**
         * id : 1
         * title : 商品分类
         * info : 666
         * img : /Public/uc/img/default.png
         * junior : [{"id":3,"title":"分类测试1","img":"/Public/uc/img/default.png","info":"分类测试1描述"}]
         */

        var id: Int = 0
        var title: String? = null
        var info: String? = null
        var img: String? = null
        /**
         * The children use JuniorBean, which has no junior field of its own, so the tree is at
         * most two levels deep.
         */
        var junior: List<JuniorBean>? = null

        /**
         * Same fields as a top-level entry minus junior; id defaults to 0 when missing.
         */
        class JuniorBean {
            /**
             * id : 3
             * title : 分类测试1
             * img : /Public/uc/img/default.png
             * info : 分类测试1描述
             */

            var id: Int = 0
            var title: String? = null
            var img: String? = null
            var info: String? = null
        }
    }
}
