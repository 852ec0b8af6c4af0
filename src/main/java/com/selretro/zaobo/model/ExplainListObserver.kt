/*
 * Delivers an AfterSerViceEntity to a BaseCallback, picking onSuccess or onError from isSuccess.
 * Stream errors are mapped to onError too.
 */
package com.selretro.zaobo.model

import com.selretro.zaobo.bean.AfterSerViceEntity
import com.selretro.zaobo.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ExplainListObserver(private val listener: BaseCallback<AfterSerViceEntity>) : Observer<AfterSerViceEntity> {


    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: AfterSerViceEntity) {
        if (t.isSuccess) {
            listener.onSuccess(t)
        } else {
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        // toString keeps a null exception message from failing by giving "null".
        listener.onError(e.message.toString())
    }

    override fun onComplete() {

    }

}
