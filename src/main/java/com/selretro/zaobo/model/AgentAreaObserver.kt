package com.selretro.zaobo.model

import com.selretro.zaobo.bean.AgentAreaEntity
import com.selretro.zaobo.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class AgentAreaObserver (private val listener:BaseCallback<AgentAreaEntity>): Observer<AgentAreaEntity> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(AgentAreaEntity: AgentAreaEntity) {
        if (AgentAreaEntity.isSuccess){
            listener.onSuccess(AgentAreaEntity)
        }else{
            listener.onError(AgentAreaEntity.msg)
        }
    }

    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }
}
