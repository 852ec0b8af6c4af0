package com.selretro.zaobo.model

import com.selretro.zaobo.bean.BannerEntity
import com.selretro.zaobo.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class IndexMidBannerObserver(private val listener:BaseCallback<BannerEntity>): Observer<BannerEntity> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(BannerEntity: BannerEntity) {
        if (BannerEntity.isSuccess){
            listener.onSuccess(BannerEntity)
        }else{
            listener.onError(BannerEntity.msg)
        }
    }

    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }
}
