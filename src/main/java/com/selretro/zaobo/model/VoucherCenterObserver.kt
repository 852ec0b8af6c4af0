/*
 * Relays RechargePayEntity responses to a BaseCallback: onSuccess when isSuccess is true, else
 * onError with the entity's msg.
 */
package com.selretro.zaobo.model

import com.selretro.zaobo.bean.RechargePayEntity
import com.selretro.zaobo.imp.BaseCallback

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class VoucherCenterObserver(private val listener: BaseCallback<RechargePayEntity>) : Observer<RechargePayEntity> {
    override fun onSubscribe(d: Disposable) {}
    override fun onNext(t: RechargePayEntity) {
        if (t.isSuccess) {
            listener.onSuccess(t)
        } else {
            listener.onError(t.msg)
        }
    }
    /**
     * Errors raised by the stream also go to onError, with a null message passed as "null".
     */
    override fun onError(e: Throwable) { listener.onError(e.message.toString()) }
    override fun onComplete() {}
}
