/*
 * Tells an activity whether a back-key press should exit. The first press shows a toast, and a
 * second press within two seconds returns true.
 */
package com.selretro.zaobo.utils

import android.app.Activity
import android.view.KeyEvent
import android.widget.Toast

/**
 * 两秒内再按一次返回键退出
 */
class DoubleExitUtil(private val activity: Activity) {
    private var lastBackTime = 0L

    /** @return 是否该退出 */
    fun onKeyDown(keyCode: Int): Boolean {
        // Other keys are ignored and never count toward the double press.
        if (keyCode != KeyEvent.KEYCODE_BACK) return false
        val now = System.currentTimeMillis()
        // Presses at 0 ms and 1500 ms give true; presses at 0 and 2500 give a second toast
        // instead.
        if (now - lastBackTime < 2000) return true
        // Only a press that does not exit restarts the two-second window.
        lastBackTime = now
        Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show()
        return false
    }
}
