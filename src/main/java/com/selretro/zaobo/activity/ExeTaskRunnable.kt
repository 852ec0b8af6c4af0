/*
 * Runs the handler activity's startRadRain; TaskTimeHandler posts it to the UI thread.
 */
package com.selretro.zaobo.activity

class ExeTaskRunnable(private val handler: TaskTimeHandler) : Runnable {
    override fun run() {
        handler.activity.startRadRain()
    }
}
