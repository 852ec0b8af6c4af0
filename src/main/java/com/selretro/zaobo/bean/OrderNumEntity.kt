/*
 * Gson target whose data holds four Int fields, each 0 when absent.
 */
package com.selretro.zaobo.bean

class OrderNumEntity :BaseResult(){

    var data: DataBean? = null

    class DataBean {
        var s1: Int = 0
        var s2: Int = 0
        var s3: Int = 0
        var s4: Int = 0
    }
}
