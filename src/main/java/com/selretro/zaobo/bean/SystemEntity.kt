/*
 * Response shape for system-wide settings, extending BaseResult with one data object. Two counts
 * are typed as Double. Every other value, including ratios and amounts, arrives as a string in the
 * sample, such as "0.2" or "100". Callers must convert these before arithmetic and decide how to
 * treat null or unparsable text.
 */
package com.selretro.zaobo.bean

class SystemEntity:BaseResult() {
    /**
     * data : {"website_title":"zwdtwddn","order_satisfy_num":4,"order_postage":1,"min_withdraw_amount":"100","cash_deposit":"0","make_bei":"2","share_resource":"1","balance_ratio":"1","consumption_ratio":"0.2","integral_ratio":"0.2","locks":"18","auto_days_order_confirm":"07, 10","auto_days_order_close":"01, 02","user_generalize_ratio":"0.1","generalize_ratio":"0.1","agency_area_team_ratio":"0.15","agency_area_shop_order_ratio":"0.08","agency_area_order_ratio":"0.01","partnership_rules":"合伙人规则","share_accelerate":"0.18","talk_rules":"0.05","service_tel":"13000000000"}
     */

    var data: DataBean? = null

    class DataBean {
        /**
         * website_title : zwdtwddn
         * order_satisfy_num : 4
         * order_postage : 1
         * min_withdraw_amount : 100
         * cash_deposit : 0
         * make_bei : 2
         * share_resource : 1
         * balance_ratio : 1
         * consumption_ratio : 0.2
         * integral_ratio : 0.2
         * locks : 18
         * auto_days_order_confirm : 07, 10
         * auto_days_order_close : 01, 02
         * user_generalize_ratio : 0.1
         * generalize_ratio : 0.1
         * agency_area_team_ratio : 0.15
         * agency_area_shop_order_ratio : 0.08
         * agency_area_order_ratio : 0.01
         * partnership_rules : 合伙人规则
         * share_accelerate : 0.18
         * talk_rules : 0.05
         * service_tel : 13000000000
         */

        var website_title: String? = null
        /**
         * Typed as Double although the sample sends integers (4 and 1), so a read yields 4.0 and
         * 1.0; compare or convert accordingly.
         */
        var order_satisfy_num: Double = 0.toDouble()
        var order_postage: Double=0.toDouble()
        /**
         * From here on, numeric-looking settings are kept as strings; for example,
         * min_withdraw_amount "100" must be parsed before comparing with an amount.
         */
        var min_withdraw_amount: String? = null
        var cash_deposit: String? = null
        var make_bei: String? = null
        var share_resource: String? = null
        var balance_ratio: String? = null
        var consumption_ratio: String? = null
        var integral_ratio: String? = null
        var locks: String? = null
        /**
         * The auto_days values hold a comma-separated pair such as "07, 10", not a single number,
         * so splitting is needed before parsing.
         */
        var auto_days_order_confirm: String? = null
        var auto_days_order_close: String? = null
        var user_generalize_ratio: String? = null
        var generalize_ratio: String? = null
        var agency_area_team_ratio: String? = null
        var agency_area_shop_order_ratio: String? = null
        var agency_area_order_ratio: String? = null
        var partnership_rules: String? = null
        var share_accelerate: String? = null
        var talk_rules: String? = null
        /**
         * A phone number kept as a string, so leading digits and formatting are preserved.
         */
        var service_tel: String? = null
    }
}
