/*
 * Passes ShareEntity results from an RxJava stream to a BaseCallback, choosing onSuccess or
 * onError by the entity's isSuccess flag.
 */
package com.selretro.zaobo.model

import com.selretro.zaobo.bean.ShareEntity
import com.selretro.zaobo.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class AppQrcodeObserver(private val listener: BaseCallback<ShareEntity>) : Observer<ShareEntity> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: ShareEntity) {
        if (t.isSuccess) {
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    override fun onComplete() {

    }

    override fun onError(e: Throwable) {
        // Thrown errors reuse the listener's onError, so callers get a single failure path.
        listener.onError(e.message.toString())
    }
}
