/*
 * Feeds WhetherApplyEntity items from an RxJava stream into a BaseCallback: the success flag picks
 * onSuccess, otherwise the item's msg goes to onError, as does a stream error's message.
 */
package com.selretro.zaobo.model

import com.selretro.zaobo.bean.WhetherApplyEntity
import com.selretro.zaobo.imp.BaseCallback

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

//是否申请商户
class WhetherApplyObserver(private val listener: BaseCallback<WhetherApplyEntity>) : Observer<WhetherApplyEntity> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: WhetherApplyEntity) {
        if (t.isSuccess) {
            listener.onSuccess(t)
        } else {
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        // A Throwable with a null message is passed on as the text "null".
        listener.onError(e.message.toString())
    }

    override fun onComplete() {

    }

}
