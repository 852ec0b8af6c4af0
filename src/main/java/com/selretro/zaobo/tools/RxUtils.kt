/*
 * Gives Flowables a shared transformer for threading.
 */
package com.selretro.zaobo.tools

import io.reactivex.FlowableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxUtils {
    /** 请求在io线程执行，结果回到主线程 */
    fun <T> applySchedulers(): FlowableTransformer<T, T> = FlowableTransformer {
        // The upstream runs on the io scheduler and results arrive on the Android main thread.
        it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
