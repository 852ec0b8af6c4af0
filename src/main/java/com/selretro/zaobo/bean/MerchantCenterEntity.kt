/*
 * Extends BaseResult with one nullable data block of merchant account values.
 */
package com.selretro.zaobo.bean

class MerchantCenterEntity : BaseResult() {

    var data: DataBean? = null

    /**
     * Every field, amounts and counts included, is a nullable String defaulting to null, so
     * callers must convert numbers themselves and handle null.
     */
    class DataBean {
        var address: String? = null
        var address_info: String? = null
        var bank: String? = null
        var bank_id: String? = null
        var current_sales: String? = null
        var gold: String? = null
        var headimgurl: String? = null
        var id_card: String? = null
        var legal: String? = null
        var money: String? = null
        var payment_num: String? = null
        /**
         * The stair_ and second_ fields come in matching sets of shop, store commission and client
         * count.
         */
        var second_across_shop: String? = null
        var second_across_store_commission: String? = null
        var second_client_count: String? = null
        var shop_title: String? = null
        var stair_across_shop: String? = null
        var stair_across_store_commission: String? = null
        var stair_client_count: String? = null
        var tel: String? = null
        var total_money: String? = null
        var count_order: String? = null
    }
}
