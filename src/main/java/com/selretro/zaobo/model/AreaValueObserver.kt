/*
 * Turns JsonArea emissions into BaseCallback calls. Unlike an isSuccess check, success here means
 * the code field equals the string "1".
 */
package com.selretro.zaobo.model

import com.selretro.zaobo.imp.BaseCallback
import com.lljjcoder.citypickerview.model.JsonArea
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class AreaValueObserver(private val listener: BaseCallback<JsonArea>) : Observer<JsonArea> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: JsonArea) {
        // Any other code value sends the message field, not msg, to onError.
        if (t.code == "1") {
            listener.onSuccess(t)
        } else {
            listener.onError(t.message)
        }
    }

    override fun onComplete() {

    }

    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }
}
