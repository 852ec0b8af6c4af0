/*
 * Forwards each CommonEntity reply to a BaseCallback: the entity goes to onSuccess when isSuccess
 * is true, and its msg goes to onError otherwise.
 */
package com.selretro.zaobo.model

import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class GoodCollectObserver(private val listener:BaseCallback<CommonEntity>): Observer<CommonEntity> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: CommonEntity) {
        if (t.isSuccess){
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    /**
     * Transport errors also end in onError, and a Throwable lacking a message gives "null".
     */
    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }
}
