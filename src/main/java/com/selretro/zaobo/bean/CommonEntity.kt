package com.selretro.zaobo.bean

/**
 * 请求状态接口
 */
class CommonEntity : BaseResult() {

    /**
     * data 相应数据的实体类，请按照需求写
     */
    var data: Any? = null

}
