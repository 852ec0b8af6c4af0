/*
 * Feeds a BankNamelistEntity result to a BaseCallback, splitting on isSuccess. onSubscribe and
 * onComplete do nothing, so only onNext and onError reach the listener.
 */
package com.selretro.zaobo.model

import com.selretro.zaobo.bean.BankNamelistEntity
import com.selretro.zaobo.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class BankObserver(private val listener: BaseCallback<BankNamelistEntity>) : Observer<BankNamelistEntity> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BankNamelistEntity) {
        if (t.isSuccess) {
            listener.onSuccess(t)
        } else {
            // A failure reported by the entity itself is passed on as its msg text.
            listener.onError(t.msg)
        }
    }

    override fun onComplete() {

    }

    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }

}
