/*
 * Runs submitted Runnables on one shared cached thread pool, reached through the single instance.
 */
package com.selretro.zaobo.manager

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class AppManager private constructor() {
    /**
     * A cached pool creates threads as needed and reuses idle ones, so tasks never wait in a
     * queue.
     */
    private val cachedThreadPool: ExecutorService = Executors.newCachedThreadPool()

    /** 在线程池里执行 */
    fun applyCachedThreadPool(runnable: Runnable) {
        cachedThreadPool.execute(runnable)
    }

    companion object {
        val instances = AppManager()
    }
}
