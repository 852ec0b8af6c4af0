package com.selretro.zaobo.utils

/**
 * 时间工具
 */
object TimeUtil {
    private const val MIN_CLICK_DELAY_TIME = 1000L
    private var lastClickTime = 0L

    /** 防止连续点击：距上次点击超过 1 秒才返回 true（允许本次操作） */
    fun isDoubleClick(): Boolean {
        val now = System.currentTimeMillis()
        val allowed = now - lastClickTime >= MIN_CLICK_DELAY_TIME
        if (allowed) lastClickTime = now
        return allowed
    }
}
