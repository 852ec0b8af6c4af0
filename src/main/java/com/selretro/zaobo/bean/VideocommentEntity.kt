/*
 * Holds a response listing video comments, each linking content to a video_id and user_id with
 * author nickname and avatar.
 */
package com.selretro.zaobo.bean

class VideocommentEntity : BaseResult() {

    var data: List<DataBean>? = null

    class DataBean {

        var id: Int = 0
        var video_id: Int = 0
        var user_id: Int = 0
        var content: String? = null
        var add_time: String? = null
        var nickname: String? = null
        var headimgurl: String? = null
    }
}
