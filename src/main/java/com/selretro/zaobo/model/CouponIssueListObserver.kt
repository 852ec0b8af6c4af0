/*
 * Delivers a CouponIssueListEntity reply to a BaseCallback: a successful reply goes to onSuccess
 * intact, and a failed one sends its msg to onError.
 */
package com.selretro.zaobo.model

import com.selretro.zaobo.bean.CouponIssueListEntity
import com.selretro.zaobo.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class CouponIssueListObserver (private val listener:BaseCallback<CouponIssueListEntity>): Observer<CouponIssueListEntity> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: CouponIssueListEntity) {
        if (t.isSuccess){
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    /**
     * Stream failures also call onError, with a message-less Throwable giving "null".
     */
    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }
}
