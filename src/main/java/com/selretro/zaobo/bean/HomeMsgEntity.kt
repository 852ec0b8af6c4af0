/*
 * Response holding a list of messages whose read state arrives as the string field is_read.
 */
package com.selretro.zaobo.bean

import android.text.TextUtils

class HomeMsgEntity : BaseResult() {

    var data: List<DataBean>? = null

    class DataBean {
        var add_time: String? = null
        var id: Int = 0
        var title: String? = null
        var is_read: String? = null
        var content: String? = null

        /**
         * Returns true only when is_read equals "1", so null, "0" or any other text counts as
         * unread.
         */
        fun hasRead(): Boolean {
            return TextUtils.equals(is_read, "1")
        }
    }
}
