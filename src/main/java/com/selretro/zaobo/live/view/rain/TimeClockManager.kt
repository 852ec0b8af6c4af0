/*
 * Wraps a library TimeTask registered under a fixed action name. init builds it once and attaches
 * the handler, addTask replaces its task list with one task and starts looping, and close shuts it
 * down. init must be called first, since the other calls do nothing while the task is null.
 */
package com.selretro.zaobo.live.view.rain

import android.app.Activity
import com.bolex.timetask.lib.timed.Task
import com.bolex.timetask.lib.timed.TimeHandler
import com.bolex.timetask.lib.timed.TimeTask

class TimeClockManager {

    /**
     * 持有TimeTask的引用
     */
    private var myTaskTimeTask: TimeTask<MyTask>? = null

    /**
     * 初始化TimeTask并注册回调
     *
     * @param context       上下文
     * @param timeHandler   任务回调
     * @return              TimeClockManager
     */
    fun init(context: Activity, timeHandler: TimeHandler<MyTask>): TimeClockManager {
        // Later init calls keep the first task and handler and ignore the new ones.
        if (myTaskTimeTask == null) {
            myTaskTimeTask = TimeTask(context, "timeTask.action")
            myTaskTimeTask?.addHandler(timeHandler)
        }
        return this
    }

    /**
     * 添加任务并开始循环
     *
     * @param myTask Task任务
     */
    fun addTask(myTask: MyTask) {
        // Each call replaces any earlier task list rather than adding to it.
        myTaskTimeTask?.setTasks(mutableListOf(myTask))
        myTaskTimeTask?.startLooperTask()
    }

    /**
     * 停止循环并关闭TimeTask
     */
    fun close() {
        myTaskTimeTask?.onColse()
    }

    /**
     * 自定义Task任务
     */
    class MyTask : Task() {
        var name: String ?= null
    }
}
