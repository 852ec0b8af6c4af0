package com.selretro.zaobo.model

import com.selretro.zaobo.bean.VideoEntity
import com.selretro.zaobo.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class IndexVideoObserver(private val listener:BaseCallback<VideoEntity>): Observer<VideoEntity> {
    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(VideoEntity: VideoEntity) {
        if (VideoEntity.isSuccess){
            listener.onSuccess(VideoEntity)
        }else{
            listener.onError(VideoEntity.msg)
        }
    }

    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }
}
