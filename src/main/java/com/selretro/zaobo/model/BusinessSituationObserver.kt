/*
 * Bridges an RxJava stream of BusinessOverviewEntity to a BaseCallback. Each emitted item goes to
 * onSuccess or onError by isSuccess, and stream errors go to onError.
 */
package com.selretro.zaobo.model

import com.selretro.zaobo.bean.BusinessOverviewEntity
import com.selretro.zaobo.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class BusinessSituationObserver(private val listener: BaseCallback<BusinessOverviewEntity>) : Observer<BusinessOverviewEntity> {
    /**
     * No Disposable is stored, so disposal rests with the subscriber.
     */
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BusinessOverviewEntity) {
        if (t.isSuccess) {
            listener.onSuccess(t)
        } else {
            listener.onError(t.msg)
        }
    }

    override fun onComplete() {

    }

    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }

}
