/*
 * Callback that delivers a list of typed results, or an error message.
 */
package com.selretro.zaobo.imp

interface BaseCallbackByCollections<in T> {
    fun onSuccess(result: List<T>)
    fun onError(message: String)
}
