/*
 * Singleton; baseRequest reads TOKEN from SharedPreferencesManager on each access, so a newly
 * saved token shows up in the next request.
 */
package com.selretro.zaobo.client

import android.util.ArrayMap
import com.selretro.zaobo.manager.SharedPreferencesManager

/**
 * 公共请求参数
 */
class BaseBiz private constructor() {

    /** 每次返回新的参数表，带上登录token */
    val baseRequest: ArrayMap<String, Any>
        get() = ArrayMap<String, Any>().apply { put("token", SharedPreferencesManager.loadString("TOKEN", "")) }

    companion object {
        val instances = BaseBiz()
    }
}
