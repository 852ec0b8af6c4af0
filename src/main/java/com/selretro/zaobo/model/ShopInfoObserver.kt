/*
 * Forwards a ShopInfoEntity reply to a BaseCallback. isSuccess chooses between onSuccess with the
 * entity and onError with its msg, and completion does nothing.
 */
package com.selretro.zaobo.model

import com.selretro.zaobo.bean.ShopInfoEntity
import com.selretro.zaobo.imp.BaseCallback

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

//店铺基本信息对外数据层
class ShopInfoObserver(private val listener: BaseCallback<ShopInfoEntity>) : Observer<ShopInfoEntity> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: ShopInfoEntity) {
        if (t.isSuccess) {
            listener.onSuccess(t)
        } else {
            listener.onError(t.msg)
        }
    }

    /**
     * Stream errors also reach onError, and a message-less Throwable gives "null".
     */
    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }

    override fun onComplete() {

    }

}
