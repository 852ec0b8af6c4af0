/*
 * Response whose optional data holds a goods list, reusing the product-detail item type.
 */
package com.selretro.zaobo.bean

class ShopProductData : BaseResult() {
    /**
     * data : {}
     */

    val data: ProductData? = null

    class ProductData {

        /**
         * goods_list : []
         */

        val goods_list: MutableList<ProductDetailsEntity.DataBean.GoodInfoBean> = ArrayList()
    }
}
