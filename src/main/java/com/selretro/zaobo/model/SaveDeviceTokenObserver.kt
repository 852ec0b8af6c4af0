/*
 * Consumes a CommonEntity stream and discards each reply, error and completion, so nothing reaches
 * the caller either way.
 */
package com.selretro.zaobo.model

import com.selretro.zaobo.bean.CommonEntity

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class SaveDeviceTokenObserver : Observer<CommonEntity> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: CommonEntity) {

    }

    override fun onError(e: Throwable) {

    }

    override fun onComplete() {
    }
}
