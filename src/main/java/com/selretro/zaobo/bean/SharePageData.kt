/*
 * Plain holder, not a BaseResult subclass, that mixes Double and Int counters with nullable String
 * counts and amounts, so callers must parse the string fields themselves.
 */
package com.selretro.zaobo.bean

class SharePageData {
        var expenditure: Double = 0.0
        var last_month: Int = 0
        var level_img: String? = null
        var level_name: String? = null
        var month_the_new: Int = 0
        var second_expenditure: String? = null
        var second_share_num: String? = null
        var share_earnings: Double = 0.0
        var stair_expenditure: String? = null
        var stair_share_num: String? = null
        var todays_new: Int = 0
        var user_money: Double = 0.0
        /**
         * Starts as an empty, non-null list, so iteration needs no null check.
         */
        var roll_str: List<String> = ArrayList()
        var invite_cod: String = ""
        var gold: Double? = 0.0
        var trace: Int? = 0
}
