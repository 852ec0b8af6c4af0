/*
 * Delivers each PayOrderDataEntity reply to a BaseCallback, with successful replies going to
 * onSuccess intact and failed ones passing their msg to onError.
 */
package com.selretro.zaobo.model

import com.selretro.zaobo.bean.PayOrderDataEntity
import com.selretro.zaobo.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class OrderDataObserver (private val listener:BaseCallback<PayOrderDataEntity>): Observer<PayOrderDataEntity> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: PayOrderDataEntity) {
        if (t.isSuccess){
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    /**
     * Stream errors reach onError too, and a null message is turned into "null".
     */
    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }
}
