/*
 * Generic callback that reports either a typed result or an error message.
 */
package com.selretro.zaobo.imp

interface BaseCallback<in T> {
    fun onSuccess(result: T)
    fun onError(message: String)
}
