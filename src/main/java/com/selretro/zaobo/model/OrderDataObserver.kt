package com.selretro.zaobo.model

import com.selretro.zaobo.bean.PayOrderDataEntity
import com.selretro.zaobo.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class OrderDataObserver (private val listener:BaseCallback<PayOrderDataEntity>): Observer<PayOrderDataEntity> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(PayOrderDataEntity: PayOrderDataEntity) {
        if (PayOrderDataEntity.isSuccess){
            listener.onSuccess(PayOrderDataEntity)
        }else{
            listener.onError(PayOrderDataEntity.msg)
        }
    }

    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }
}
