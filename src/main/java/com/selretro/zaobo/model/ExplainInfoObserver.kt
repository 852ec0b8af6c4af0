/*
 * Passes an AfterServiceDetailsEntity from an RxJava stream to a BaseCallback. isSuccess routes it
 * to onSuccess; otherwise msg goes to onError.
 */
package com.selretro.zaobo.model

import com.selretro.zaobo.bean.AfterServiceDetailsEntity
import com.selretro.zaobo.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ExplainInfoObserver(private val listener: BaseCallback<AfterServiceDetailsEntity>) : Observer<AfterServiceDetailsEntity> {


    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: AfterServiceDetailsEntity) {
        if (t.isSuccess) {
            listener.onSuccess(t)
        } else {
            // Server-reported and stream failures both arrive here as plain strings, so the
            // listener cannot tell them apart by type.
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }

    override fun onComplete() {

    }

}
