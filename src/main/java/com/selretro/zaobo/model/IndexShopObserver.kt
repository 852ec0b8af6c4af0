/*
 * Passes a NearbyStoresEntity reply to a BaseCallback: successful replies go to onSuccess as they
 * are, and failed ones send their msg to onError.
 */
package com.selretro.zaobo.model

import com.selretro.zaobo.bean.NearbyStoresEntity
import com.selretro.zaobo.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class IndexShopObserver(private val listener:BaseCallback<NearbyStoresEntity>): Observer<NearbyStoresEntity> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: NearbyStoresEntity) {
        if (t.isSuccess){
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    /**
     * Errors from the stream also go to onError, and a Throwable with no message gives "null".
     */
    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }
}
