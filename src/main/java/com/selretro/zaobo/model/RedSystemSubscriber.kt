/*
 * Takes the red-packet rain settings reply. When it succeeds with data, the subscriber saves the
 * settings through the cached thread pool and then tells the callback whether red_time is still
 * ahead. Any other reply or a network failure reports a message instead.
 */
package com.selretro.zaobo.model

import android.majiaqi.lib.network.client.NetError

import com.selretro.zaobo.base.Config
import com.selretro.zaobo.bean.TBaseResult
import com.selretro.zaobo.client.XSubscriber
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.live.view.rain.RadPacketSetting
import com.selretro.zaobo.manager.AppManager

class RedSystemSubscriber(private val listener: BaseCallback<Boolean>) : XSubscriber<TBaseResult<RadPacketSetting>>() {
    override fun onSuccess(data: TBaseResult<RadPacketSetting>) {
        if (data.isSuccess && data.data != null) {
            // Current time in whole seconds, so red_time is compared as seconds. For example, a
            // red_time of 1700 against a now of 1600 gives true.
            val time = System.currentTimeMillis() / 1000
            AppManager.instances.applyCachedThreadPool(object : Runnable {
               override fun run() {
                    Config.SP.saveRedConfig(data.data!!)
                    // onSuccess is called inside the Runnable after the save, on whatever thread
                    // applyCachedThreadPool uses.
                    listener.onSuccess(data.data!!.red_time >= time)
                }

            })

        } else {
            listener.onError(data.msg)
        }
    }

    override fun onFail(error: NetError) {
        // A failure with a null message is reported as an empty string.
        listener.onError(error.message?:"")
    }

}
