/*
 * Holds a response listing videos; the wrapper and each item implement Serializable.
 */
package com.selretro.zaobo.bean

import java.io.Serializable

class VideoEntity : BaseResult(), Serializable {

    var data: List<DataBean>? = null

    /**
     * Every field is a constructor parameter, so this class has no no-argument constructor.
     */
    class DataBean(var id: Int, var user_id: Int, var surface_plot: String?, var video_address: String?, var title: String?, var content: String?, var add_time: String?, var headimgurl: String?, var is_collect: String?,var is_like: Int,var like_count: Int,var comment_count: Int,var shop_id: String?): Serializable
}
