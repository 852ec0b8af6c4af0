/*
 * Delivers each HomeMsgEntity reply to a BaseCallback, with successful replies going to onSuccess
 * whole and failed ones passing their msg to onError.
 */
package com.selretro.zaobo.model

import com.selretro.zaobo.bean.HomeMsgEntity
import com.selretro.zaobo.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class IndexMsgObserver(private val listener:BaseCallback<HomeMsgEntity>) : Observer<HomeMsgEntity>{
    override fun onComplete() {

    }

    /**
     * Stream failures land in onError too, and a missing message becomes "null".
     */
    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }

    override fun onNext(t: HomeMsgEntity) {
        if (t.isSuccess){
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    override fun onSubscribe(d: Disposable) {

    }

}
