/*
 * Response whose data is one object made of invite and earnings strings, a list of plain strings
 * and three nested lists of person entries. BeginLastListBean and ThisWeekListBean have identical
 * fields but are separate types.
 */
package com.selretro.zaobo.bean

class InviteFriendsEntity : BaseResult() {
    var data: DataBean? = null

    class DataBean {
        var invite_cod: String? = null
        var share_num: String? = null
        var share_earnings: String? = null
        var expenditure: String? = null
        var roll_str: List<String>? = null
        var begin_last_list: List<BeginLastListBean>? = null
        var my_money_log: List<MyMoneyLogBean>? = null
        var this_week_list: List<ThisWeekListBean>? = null

        class BeginLastListBean {
            var str: String? = null
            var nickname: String? = null
            var headimgurl: String? = null
        }

        /**
         * Unlike the other two entry types, this one has earnings and consumption fields in place
         * of str.
         */
        class MyMoneyLogBean {
            var nickname: String? = null
            var headimgurl: String? = null
            var earnings: String? = null
            var consumption: String? = null
        }

        class ThisWeekListBean {
            var str: String? = null
            var nickname: String? = null
            var headimgurl: String? = null
        }
    }
}
