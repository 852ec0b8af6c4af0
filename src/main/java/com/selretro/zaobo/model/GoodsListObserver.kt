/*
 * Passes a ThirdLvGoodsListEntity reply to a BaseCallback. Successful replies reach onSuccess
 * whole, and failed ones send their msg to onError.
 */
package com.selretro.zaobo.model

import com.selretro.zaobo.bean.ThirdLvGoodsListEntity
import com.selretro.zaobo.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class GoodsListObserver(private val listener:BaseCallback<ThirdLvGoodsListEntity>): Observer<ThirdLvGoodsListEntity> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: ThirdLvGoodsListEntity) {
        if (t.isSuccess){
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    /**
     * The stream's own errors also go to onError, and a null message arrives as "null".
     */
    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }
}
