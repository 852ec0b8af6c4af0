/*
 * Result type carrying an APkVersion payload, settable only inside the class.
 */
package com.selretro.zaobo.version

import com.selretro.zaobo.bean.BaseResult

/**
 *  Desc : APK版本信息
 **/

class APKResult : BaseResult() {

    var data: APkVersion? = null
        private set
}
