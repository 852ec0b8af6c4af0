/*
 * Tracks the app's activities through lifecycle callbacks that init registers once. It keeps a
 * list of activities that have been created and not yet destroyed, plus a weak reference to the
 * one most recently created, started or resumed. topActivity reads the weak reference first and
 * falls back to the list's last element, which throws on an empty list. applicationContext throws
 * until init has stored an Application.
 */
package com.selretro.zaobo.safe

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle

import java.lang.ref.WeakReference
import java.util.LinkedList

@SuppressLint("StaticFieldLeak")
object EasyCore {
    private var context: Application? = null

    private var sTopActivityWeakRef: WeakReference<Activity>? = null
    /**
     * The list holds strong references until onActivityDestroyed removes them.
     */
    private var sActivityList: MutableList<Activity> = LinkedList()

    private val mCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
            if (activity == null) return
            sActivityList.add(activity)
            setTopActivityWeakRef(activity)
        }

        override fun onActivityStarted(activity: Activity?) {
            if (activity == null) return
            setTopActivityWeakRef(activity)
        }

        override fun onActivityResumed(activity: Activity?) {
            if (activity == null) return
            setTopActivityWeakRef(activity)
        }

        override fun onActivityDestroyed(activity: Activity?) {
            if (activity == null) return
            sActivityList.remove(activity)
        }

        override fun onActivityPaused(activity: Activity?) {}
        override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {}
        override fun onActivityStopped(activity: Activity?) {}
    }

    private fun setTopActivityWeakRef(activity: Activity) {
        // A new WeakReference is made only when the activity differs from the one currently
        // referenced.
        if (sTopActivityWeakRef == null || sTopActivityWeakRef?.get() != activity) {
            sTopActivityWeakRef = WeakReference(activity)
        }
    }

    val applicationContext: Application
        get() {
        return context ?: throw RuntimeException("请先调用EasyCore.init() 在 application中")
    }

    /** 已打开的页面 */
    val activityList: List<Activity>
        get() = sActivityList

    /** 最近显示的页面 */
    val topActivity: Activity
        get() = sTopActivityWeakRef?.get() ?: sActivityList.last()

    @JvmStatic
    fun init(app: Application?) {
        // Only the first non-null app is kept, and a null app leaves context null, so a later call
        // can still register.
        if (context != null) return
        app?.registerActivityLifecycleCallbacks(mCallbacks)
        context = app
    }

}
