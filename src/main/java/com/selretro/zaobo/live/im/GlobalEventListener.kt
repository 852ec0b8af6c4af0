package com.selretro.zaobo.live.im

import android.content.Context

/**
 * 极光IM全局事件接收者
 */
class GlobalEventListener(private val context: Context)
