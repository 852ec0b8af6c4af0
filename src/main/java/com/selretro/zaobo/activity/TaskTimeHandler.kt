/*
 * Handles timed task events: a due task triggers startRadRain through ExeTaskRunnable, while
 * overdue and future tasks are only logged.
 */
package com.selretro.zaobo.activity

import android.util.Log
import com.bolex.timetask.lib.timed.TimeHandler
import com.selretro.zaobo.live.view.rain.TimeClockManager.MyTask

class TaskTimeHandler(val activity: MainActivity) : TimeHandler<MyTask> {
    override fun exeTask(mTask: MyTask) {
        Log.d("Task", "马上要执行" + mTask.name)

        // runOnUiThread keeps the activity call on the UI thread.
        activity.runOnUiThread(ExeTaskRunnable(this))
    }

    override fun overdueTask(mTask: MyTask) {
        Log.d("Task", "已过期" + mTask.name)

    }

    override fun futureTask(mTask: MyTask) {
        Log.d("Task", "未来会执行" + mTask.name)
    }
}
