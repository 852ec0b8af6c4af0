/*
 * Finishes activities taken from the lists that EasyCore keeps: the top one, a given one, every
 * one of an exact class, or all of them, through one shared instance.
 */
package com.selretro.zaobo.manager

import android.app.Activity
import com.selretro.zaobo.safe.EasyCore

/**
 * 页面栈管理（页面由 EasyCore 记录）
 */
class ActivityStackManager private constructor() {

    fun top(): Activity = EasyCore.topActivity

    /** 关闭栈顶页面 */
    fun finish() {
        top().finish()
    }

    fun finish(activity: Activity) {
        activity.finish()
    }

    /** 关闭该类的所有页面 */
    fun finish(cls: Class<*>) {
        // Compares exact runtime classes, so subclasses of cls are left open.
        EasyCore.activityList.filter { it.javaClass == cls }.forEach { it.finish() }
    }

    fun finishAll() {
        // Iterates over a copy, so the loop sees a fixed list even if the list changes while
        // activities finish.
        EasyCore.activityList.toList().forEach { it.finish() }
    }

    companion object {
        val instances = ActivityStackManager()
    }
}
