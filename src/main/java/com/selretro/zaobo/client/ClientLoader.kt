/*
 * observe subscribes and unsubscribes on the io scheduler and delivers results on the Android main
 * thread; the extension form lets a chain end with .observe().
 */
package com.selretro.zaobo.client

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 请求在io线程执行，结果回到主线程
 */
open class ClientLoader {

    protected fun <T> observe(observable: Observable<T>): Observable<T> {
        return observable.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    @JvmName("observeSelf")
    protected fun <T> Observable<T>.observe(): Observable<T> = observe(this)
}
