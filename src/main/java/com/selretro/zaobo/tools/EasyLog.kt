/*
 * Writes debug and error lines to the Android log under the shared tag "zaobo".
 */
package com.selretro.zaobo.tools

import android.util.Log

class EasyLog private constructor(private val tag: String) {
    fun d(msg: String?) {
        // A null message is logged as the text "null".
        Log.d(tag, msg.toString())
    }

    fun e(msg: String?) {
        Log.e(tag, msg.toString())
    }

    companion object {
        @JvmField
        val DEFAULT = EasyLog("zaobo")
    }
}
