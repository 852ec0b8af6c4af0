/*
 * Wraps a response with three integer counts, each defaulting to 0.
 */
package com.selretro.zaobo.bean

class VideoCount : BaseResult() {

    var data: DataBean? = null

    class DataBean {

        var my_video: Int = 0
        var collect_count: Int = 0
        var like_count: Int = 0
    }
}
