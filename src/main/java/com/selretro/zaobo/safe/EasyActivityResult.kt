/*
 * Launches activities for a result and keeps each result callback in a map keyed by activity and
 * then by a random request code, so a later dispatch can find the callback and run it once.
 * startActivity throttles calls and registers the callback after launching. dispatch removes the
 * callback, runs it, then prunes entries for activities that are finishing, destroyed or left with
 * no callbacks.
 */
package com.selretro.zaobo.safe

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

import java.util.Random

/**
 * activity的特殊处理，调用startActivityForResult处理的容器
 */
object EasyActivityResult {
    private var lastTime: Long = 0

    private val container = mutableMapOf<Activity, MutableMap<Int, (resultCode: Int, data: Intent?) -> Unit>>()
    private val codeGenerator = Random()

    @JvmStatic
    fun startActivity(context: Context, intent: Intent, callback: ((resultCode: Int, data: Intent?) -> Unit)?) {
        startActivity(context, intent, callback, null)
    }

    @JvmStatic
    fun startActivity(context: Context, intent: Intent, callback: ((resultCode: Int, data: Intent?) -> Unit)?, options: Bundle?) {
        val now = System.currentTimeMillis()
        val last = lastTime
        lastTime = now
        // lastTime is updated before this check, so every call resets the 1000 ms window: calls at
        // 0, 600 and 1300 ms start only the first, because 600 and 700 ms gaps both fall under
        // 1000.
        if (now - last < 1000) return
        if (context !is Activity || callback == null) {
            context.startActivity(intent)
            return
        }
        // nextInt(65535) gives a code from 0 to 65534, and a code already in this activity's map
        // has its callback replaced.
        val requestCode = codeGenerator.nextInt(65535)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && options != null) {
            context.startActivityForResult(intent, requestCode, options)
        } else {
            context.startActivityForResult(intent, requestCode)
        }
        if (container.containsKey(context)) {
            val fragmentMap = container[context]
            fragmentMap?.set(requestCode, callback)
        } else {
            container[context] = mutableMapOf(requestCode to callback)
        }
    }

    @JvmStatic
    fun dispatch(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (!container.containsKey(activity)) return
        // remove returns the callback, so it runs at most once, and a code with no callback does
        // nothing.
        container[activity]?.remove(requestCode)?.invoke(resultCode, data)
        releaseInvalidItems()
    }

    /**
     * 释放无效的容器
     */
    private fun releaseInvalidItems() {
        val iterator = container.keys.iterator()
        while (iterator.hasNext()) {
            val activity = iterator.next()
            val invalid = activity.isFinishing || ((container[activity])?.isEmpty() == true) ||
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed)
            if (invalid) iterator.remove()
        }
    }
}
