/*
 * Holds a three-level tree of titled entries, each with id, pid, title and sort. The first two
 * levels carry a nullable son list holding entries of the next level.
 */
package com.selretro.zaobo.bean

class AreaValueEntity : BaseResult() {

    var data: List<DataBean>? = null

    class DataBean {

        var id: Int = 0
        var pid: Int = 0
        var title: String? = null
        var sort: Int = 0
        var son: List<SonBeanX>? = null

        class SonBeanX {

            var pid: Int = 0
            var title: String? = null
            var sort: Int = 0
            var id: Int = 0
            var son: List<SonBean>? = null

            class SonBean {

                var pid: Int = 0
                var title: String? = null
                var sort: Int = 0
                var id: Int = 0
            }
        }
    }
}
