/*
 * Hands each CityDeveloperListEntity from an RxJava stream to a BaseCallback. isSuccess selects
 * onSuccess; otherwise msg goes to onError, and stream exceptions also end in onError.
 */
package com.selretro.zaobo.model

import com.selretro.zaobo.bean.CityDeveloperListEntity
import com.selretro.zaobo.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class CityDataObserver(private val listener: BaseCallback<CityDeveloperListEntity>) : Observer<CityDeveloperListEntity> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: CityDeveloperListEntity) {
        if (t.isSuccess) {
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    override fun onComplete() {

    }

    override fun onError(e: Throwable) {
        // A missing exception message becomes the string "null".
        listener.onError(e.message.toString())
    }
}
