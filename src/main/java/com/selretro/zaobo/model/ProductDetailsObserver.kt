/*
 * Relays a ProductDetailsEntity reply to a BaseCallback: onSuccess gets the entity when isSuccess
 * holds, and onError gets its msg when it does not.
 */
package com.selretro.zaobo.model

import com.selretro.zaobo.bean.ProductDetailsEntity
import com.selretro.zaobo.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ProductDetailsObserver (private val listener:BaseCallback<ProductDetailsEntity>): Observer<ProductDetailsEntity> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: ProductDetailsEntity) {
        if (t.isSuccess){
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    /**
     * The stream's own failures also go to onError, and a missing message arrives as "null".
     */
    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }
}
