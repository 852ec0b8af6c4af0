/*
 * Bridges an InviteFriendsEntity stream to a BaseCallback. Each item goes to onSuccess when
 * isSuccess is true and to onError with msg when it is false.
 */
package com.selretro.zaobo.model

import com.selretro.zaobo.bean.InviteFriendsEntity
import com.selretro.zaobo.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class GainDataObserver(private val listener: BaseCallback<InviteFriendsEntity>) :  Observer<InviteFriendsEntity>{
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: InviteFriendsEntity) {
        if (t.isSuccess) {
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    override fun onComplete() {

    }

    override fun onError(e: Throwable) {
        // Stream exceptions share the same listener callback as entity failures.
        listener.onError(e.message.toString())
    }
}
