/*
 * Extends BaseResult with a data block of three string counts and a nullable f_list.
 */
package com.selretro.zaobo.bean

import java.io.Serializable

class MyFriendsEntity : BaseResult() {

    var data: DataBean? = null

   class DataBean {
        var f_count: String? = null
        var fs_count: String? = null
        var t_count: String? = null
        var f_list: List<FListBean>? = null

       /**
        * Only FListBean implements Serializable; DataBean does not, so a single list entry can be
        * serialized but the whole block cannot.
        */
       class FListBean :Serializable{
            var id: Int = 0
            var nickname: String? = null
            var headimgurl: String? = null
            var tel: String? = null
            var add_time: String? = null
            var last_login_time: String? = null

        }
    }
}
