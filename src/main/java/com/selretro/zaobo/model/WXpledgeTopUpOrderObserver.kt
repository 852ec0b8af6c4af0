/*
 * Relays WxPayEntity responses from the stream to a BaseCallback, splitting on isSuccess between
 * onSuccess and onError with msg.
 */
package com.selretro.zaobo.model

import com.selretro.zaobo.bean.WxPayEntity
import com.selretro.zaobo.imp.BaseCallback

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class WXpledgeTopUpOrderObserver(private val listener: BaseCallback<WxPayEntity>) : Observer<WxPayEntity> {
    override fun onSubscribe(d: Disposable) {}
    override fun onNext(t: WxPayEntity) {
        if (t.isSuccess) {
            listener.onSuccess(t)
        } else {
            listener.onError(t.msg)
        }
    }
    /**
     * Stream exceptions reuse onError, and a missing message arrives as "null".
     */
    override fun onError(e: Throwable) { listener.onError(e.message.toString()) }
    override fun onComplete() {}
}
