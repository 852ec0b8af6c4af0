/*
 * Hands each AgentAreaEntity reply to a BaseCallback, with successful replies going to onSuccess
 * whole and failed ones sending their msg to onError.
 */
package com.selretro.zaobo.model

import com.selretro.zaobo.bean.AgentAreaEntity
import com.selretro.zaobo.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class AgentAreaObserver (private val listener:BaseCallback<AgentAreaEntity>): Observer<AgentAreaEntity> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: AgentAreaEntity) {
        if (t.isSuccess){
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    /**
     * Stream errors go to onError as text, and a null message becomes "null".
     */
    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }
}
