/*
 * Relays each SortEntity reply to a BaseCallback: on success the whole entity goes to onSuccess,
 * and on failure its msg goes to onError.
 */
package com.selretro.zaobo.model

import com.selretro.zaobo.bean.SortEntity
import com.selretro.zaobo.imp.BaseCallback

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

//店铺分类对外数据监听
class ShopCateObserver(private val listener: BaseCallback<SortEntity>) : Observer<SortEntity> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: SortEntity) {
        if (t.isSuccess) {
            listener.onSuccess(t)
        } else {
            listener.onError(t.msg)
        }
    }

    /**
     * A failing stream also reports through onError, where a null message appears as "null".
     */
    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }

    override fun onComplete() {

    }

}
