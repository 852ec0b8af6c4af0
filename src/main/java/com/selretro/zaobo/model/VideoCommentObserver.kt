/*
 * Passes each VideocommentEntity from the stream to a BaseCallback: successful responses go whole
 * to onSuccess, and unsuccessful ones go to onError as their msg text.
 */
package com.selretro.zaobo.model

import com.selretro.zaobo.bean.VideocommentEntity
import com.selretro.zaobo.imp.BaseCallback

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class VideoCommentObserver(private val listener: BaseCallback<VideocommentEntity>) : Observer<VideocommentEntity> {
    override fun onSubscribe(d: Disposable) {}
    override fun onNext(t: VideocommentEntity) {
        if (t.isSuccess) {
            listener.onSuccess(t)
        } else {
            listener.onError(t.msg)
        }
    }
    /**
     * A Throwable's message is sent to onError, or "null" when it has none.
     */
    override fun onError(e: Throwable) { listener.onError(e.message.toString()) }
    override fun onComplete() {}
}
