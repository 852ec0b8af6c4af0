/*
 * Requests a set of runtime permissions through RxPermissions. Callers chain create, callback and
 * request. The callback gets a single Boolean that is true only when every permission was granted.
 */
package com.selretro.zaobo.tools

import android.app.Activity
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * 申请一组权限，全部通过时回调 true
 */
class EasyPermissions private constructor(private val permissions: Array<out String>) {
    /**
     * Defaults to a no-op, so request works even if callback was never set.
     */
    private var callback: (Boolean) -> Unit = {}

    fun callback(callback: (Boolean) -> Unit): EasyPermissions {
        this.callback = callback
        return this
    }

    fun request(activity: Activity) {
        // The subscription is not kept, so the request cannot be cancelled from here.
        RxPermissions(activity).request(*permissions).subscribe { callback(it) }
    }

    companion object {
        /**
         * The varargs become the array of permissions passed to request.
         */
        fun create(vararg permissions: String) = EasyPermissions(permissions)
    }
}
