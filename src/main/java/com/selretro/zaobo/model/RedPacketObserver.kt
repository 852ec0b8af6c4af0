package com.selretro.zaobo.model

import com.selretro.zaobo.bean.RedPacketEntity
import com.selretro.zaobo.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class RedPacketObserver(private val listener:BaseCallback<RedPacketEntity>): Observer<RedPacketEntity> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(RedPacketEntity: RedPacketEntity) {
        if (RedPacketEntity.isSuccess){
            listener.onSuccess(RedPacketEntity)
        }else{
            listener.onError(RedPacketEntity.msg)
        }
    }

    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }
}
