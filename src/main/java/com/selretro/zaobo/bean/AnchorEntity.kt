/*
 * Holds a status result describing one profile. Contact and location fields sit beside counters
 * kept as strings and flags kept as integers. Two video lists are built from the same nested
 * record type.
 */
package com.selretro.zaobo.bean

class AnchorEntity : BaseResult() {

    var data: DataBean? = null

    class DataBean {

        var is_focused: Int = 0
        var nickname: String? = null
        var address: String? = null
        var headimgurl: String? = null
        var tel: String? = null
        /**
         * Coordinates default to 0.0 rather than null, so an unset location cannot be told apart
         * from a real zero point.
         */
        var lng: Double = 0.toDouble()
        var lat: Double = 0.toDouble()
        var is_shop: Int = 0
        var uniq_id: String? = null
        var attention_num: String? = null
        var be_attention_num: String? = null
        var won_praise_num: String? = null
        var like_num: String? = null
        var works_num: String? = null
        /**
         * like_video_list and this_video share VideListoBean, and both stay null until assigned.
         */
        var like_video_list: List<VideListoBean>? = null
        var this_video: List<VideListoBean>? = null

        class VideListoBean {

            var id: Int = 0
            var shop_id: String? = null
            var user_id: Int = 0
            var title: String? = null
            var surface_plot: String? = null
            var video_address: String? = null
            var content: String? = null
            var like_count: Int = 0
            var comment_count: Int = 0
            var add_time: String? = null
            var is_like: Int = 0
            var is_collect: String? = null
            var headimgurl: String? = null
        }
    }
}
