/*
 * Forwards each RedPacketEntity reply to a BaseCallback, calling onSuccess with the entity on
 * success and onError with msg on failure.
 */
package com.selretro.zaobo.model

import com.selretro.zaobo.bean.RedPacketEntity
import com.selretro.zaobo.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class RedPacketObserver(private val listener:BaseCallback<RedPacketEntity>): Observer<RedPacketEntity> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: RedPacketEntity) {
        if (t.isSuccess){
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    /**
     * Stream errors go to onError as well, where a null message reads "null".
     */
    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }
}
