/*
 * Tracks one gift rain on MainActivity. Starting the rain raises isRaining and resets the
 * collected set, and each opened gift is added to that set. Ending the rain clears the flag. If
 * anything was collected, it sends the set and the stored userId to setPacket. A successful reply
 * toasts the summed amounts, and a failed request toasts the error message.
 */
package com.selretro.zaobo.activity

import android.majiaqi.lib.network.client.NetError
import com.selretro.zaobo.base.Config
import com.selretro.zaobo.bean.BaseResult
import com.selretro.zaobo.client.XSubscriber
import com.selretro.zaobo.live.view.rain.BoxPrizeBean
import com.selretro.zaobo.live.view.rain.RedPacketViewHelper
import com.selretro.zaobo.manager.SharedPreferencesManager
import com.selretro.zaobo.tools.Arith
import com.selretro.zaobo.tools.RxUtils

class RadRainListener(private val task: StartRadRainTask) : RedPacketViewHelper.GiftRainListener {
    override fun startLaunch() {
    }

    override fun startRain() {
        task.activity.isRaining = true
        // A fresh set per rain keeps gifts from an earlier rain out of this report.
        task.activity.redPackets = mutableSetOf()
    }

    override fun openGift(boxPrizeBean: BoxPrizeBean) {
        task.activity.redPackets.add(boxPrizeBean)
    }

    override fun endRain() {
        task.activity.isRaining = false
        //上报本次领取的红包
        if (task.activity.redPackets.isNotEmpty()) {
            val request = Config.Http.baseRequest
            request.put("redPackets", task.activity.redPackets)
            request.put("userId", SharedPreferencesManager.loadString("userId", ""))

            Config.Http.api.setPacket(request)
                    .compose(RxUtils.applySchedulers())
                    .subscribe(object : XSubscriber<BaseResult>() {
                        override fun onSuccess(data: BaseResult) {
                            // A reply that arrives but is not marked successful shows nothing.
                            if (data.isSuccess) {
                                var price = 0.0
                                var prizeName = ""
                                task.activity.redPackets.forEach {
                                    // Arith.add combines each amount into the running total shown
                                    // in the toast.
                                    price = Arith.add(price, it.amount)
                                    // Only the last iterated gift's name is kept for the toast.
                                    prizeName = it.prizeName
                                }
                                task.activity.toast("本次共获得$prizeName：$price")
                            }
                        }

                        override fun onFail(error: NetError) {
                            task.activity.toast(error.message)
                        }
                    })
        }
    }
}
