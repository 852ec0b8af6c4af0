/*
 * Shows short toasts on the main thread from any thread, using EasyCore's application context.
 */
package com.selretro.zaobo.tools

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import com.selretro.zaobo.safe.EasyCore

class EasyToast private constructor() {
    private val handler = Handler(Looper.getMainLooper())

    /** 可在任意线程调用 */
    fun show(msg: String?) {
        // Null or empty messages show nothing.
        if (TextUtils.isEmpty(msg)) return
        // Posting to the main looper lets background threads call show without touching the UI
        // thread themselves.
        handler.post { Toast.makeText(EasyCore.applicationContext, msg, Toast.LENGTH_SHORT).show() }
    }

    companion object {
        @JvmField
        val DEFAULT = EasyToast()
    }
}
