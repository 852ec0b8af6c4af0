/*
 * Stores the server's system settings from a successful reply with data through Config.SP, handing
 * the write to AppManager's cached thread pool. Failed replies, missing data and stream errors are
 * dropped without any notice.
 */
package com.selretro.zaobo.model

import com.selretro.zaobo.base.Config
import com.selretro.zaobo.bean.SystemEntity
import com.selretro.zaobo.manager.AppManager

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

//首页获取系统配置
class SystemObserver : Observer<SystemEntity> {

    override fun onSubscribe(d: Disposable) {}
    override fun onNext(t: SystemEntity) {
        if (t.isSuccess && t.data != null) {
            AppManager.instances.applyCachedThreadPool(object : Runnable {
                override fun run() {
                    Config.SP.saveSystemConfig(t.data!!)
                }
            })
        }
    }

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {}

}
