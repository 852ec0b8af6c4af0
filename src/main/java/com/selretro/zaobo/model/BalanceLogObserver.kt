/*
 * Delivers a GoldCountEntity from an RxJava stream to a BaseCallback. It calls onSuccess when
 * isSuccess holds and onError with msg otherwise.
 */
package com.selretro.zaobo.model

import com.selretro.zaobo.bean.GoldCountEntity
import com.selretro.zaobo.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class BalanceLogObserver(private val listener: BaseCallback<GoldCountEntity>) : Observer<GoldCountEntity> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: GoldCountEntity) {
        if (t.isSuccess) {
            listener.onSuccess(t)
        } else {
            listener.onError(t.msg)
        }
    }

    override fun onComplete() {

    }

    override fun onError(e: Throwable) {
        // e.message is nullable, and toString turns null into "null" rather than throwing.
        listener.onError(e.message.toString())
    }

}
