/*
 * Relays each BannerEntity reply to a BaseCallback: onSuccess gets the entity when isSuccess is
 * true, and onError gets its msg when false.
 */
package com.selretro.zaobo.model

import com.selretro.zaobo.bean.BannerEntity
import com.selretro.zaobo.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class IndexMidBannerObserver(private val listener:BaseCallback<BannerEntity>): Observer<BannerEntity> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BannerEntity) {
        if (t.isSuccess){
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    /**
     * Stream errors also reach onError as text, with a null message shown as "null".
     */
    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }
}
