/*
 * Holds one decoded response whose data field is a single DataBean; the class extends BaseResult
 * and adds only that field. Every DataBean property except id is a nullable String, so
 * numeric-looking values such as gold, money or balance arrive as text, and callers must parse
 * them and handle null.
 */
package com.selretro.zaobo.bean

class PersonalEntity : BaseResult(){

    var data: DataBean? = null

    class DataBean{

        /**
         * id is the only non-null field and starts at 0 until a value is assigned.
         */
        var id: Int = 0
        var gold: String? = null
        var nickname: String? = null
        var headimgurl: String? = null
        var password: String? = null
        var sex: String? = null
        var birthday: String? = null
        var email: String? = null
        var tel: String? = null
        var role: String? = null
        var add_time: String? = null
        var save_time: String? = null
        var last_login_time: String? = null
        var true_name: String? = null
        var bank: String? = null
        var locks: String? = null
        var account: String? = null
        var pid: String? = null
        var user_type: String? = null
        var total_balance: String? = null
        var pid2: String? = null
        var pid3: String? = null
        var invite_code: String? = null
        var total_gold: String? = null
        var money: String? = null
        var integral: String? = null
        var qr_code: String? = null
        var path: String? = null
        var bank_card_id: String? = null
        var bank_tel: String? = null
        var bank_id: String? = null
        var total_intergral: String? = null
        var bank_name: String? = null
        var coupon_count:String? = null
        var balance:String? = null
    }
}
