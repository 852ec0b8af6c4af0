/*
 * Gson model of the area list. Every field, including id, pid, sort and level, arrives as a
 * string.
 */
package com.selretro.zaobo.bean

/**
 * 代理区域
 */
class AgentAreaEntity : BaseResult() {

    var data: List<DataBean>? = null

    class DataBean {
        var id: String? = null
        var title: String? = null
        var pid: String? = null
        var sort: String? = null
        var level: String? = null
    }
}
