/*
 * Forwards each MerchantsEntity reply to a BaseCallback, sending it to onSuccess on success and
 * its msg to onError on failure. Subscription and completion are ignored.
 */
package com.selretro.zaobo.model

import com.selretro.zaobo.bean.MerchantsEntity
import com.selretro.zaobo.imp.BaseCallback

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

//商户入驻信息
class MerchantWillMoveIntoObserver(private val listener: BaseCallback<MerchantsEntity>) : Observer<MerchantsEntity> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: MerchantsEntity) {
        if (t.isSuccess) {
            listener.onSuccess(t)
        } else {
            listener.onError(t.msg)
        }
    }

    /**
     * A stream error that has no message arrives at onError as "null".
     */
    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }

    override fun onComplete() {

    }

}
