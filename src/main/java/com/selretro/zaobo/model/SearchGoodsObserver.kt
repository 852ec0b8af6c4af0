/*
 * Passes each HotGoodsEntity reply to a BaseCallback, with the entity going to onSuccess when
 * isSuccess is true and msg to onError otherwise. The subscription is ignored.
 */
package com.selretro.zaobo.model

import com.selretro.zaobo.bean.HotGoodsEntity
import com.selretro.zaobo.imp.BaseCallback

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

//搜索商品对外数据层
class SearchGoodsObserver(private val listener: BaseCallback<HotGoodsEntity>) : Observer<HotGoodsEntity> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: HotGoodsEntity) {
        if (t.isSuccess) {
            listener.onSuccess(t)
        } else {
            listener.onError(t.msg)
        }
    }

    /**
     * Stream errors go to onError too, and a missing message gives "null".
     */
    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }

    override fun onComplete() {

    }

}
