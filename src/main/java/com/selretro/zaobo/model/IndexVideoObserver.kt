/*
 * Routes each VideoEntity reply to a BaseCallback, calling onSuccess with the entity on success
 * and onError with its msg on failure.
 */
package com.selretro.zaobo.model

import com.selretro.zaobo.bean.VideoEntity
import com.selretro.zaobo.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class IndexVideoObserver(private val listener:BaseCallback<VideoEntity>): Observer<VideoEntity> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: VideoEntity) {
        if (t.isSuccess){
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    /**
     * Stream errors reach onError too, and a null message is sent as "null".
     */
    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }
}
