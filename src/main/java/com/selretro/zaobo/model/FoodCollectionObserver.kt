/*
 * Relays each VipGoodsEntity reply to a BaseCallback: onSuccess receives the entity on success,
 * and onError receives its msg on failure.
 */
package com.selretro.zaobo.model

import com.selretro.zaobo.bean.VipGoodsEntity
import com.selretro.zaobo.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class FoodCollectionObserver (private val listener:BaseCallback<VipGoodsEntity>): Observer<VipGoodsEntity> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: VipGoodsEntity) {
        if (t.isSuccess){
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    /**
     * Stream errors are reported through onError as well, with a missing message read as "null".
     */
    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }
}
