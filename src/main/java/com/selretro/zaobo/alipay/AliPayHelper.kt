package com.selretro.zaobo.alipay

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.PayTask

/**
 * 支付宝支付: pays a signed order string (the server's pay_str / alipay_data) with Alipay's PayTask
 * and reports the outcome on the main thread.
 */
class AliPayHelper {

    interface PayListener {
        /** resultStatus 9000: paid */
        fun onSuccess()

        /** any other resultStatus (4000 failed, 6002 network error, 8000/6004 unknown, ...) */
        fun onError()

        /** resultStatus 6001: the user cancelled */
        fun onCancel()
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    fun aliPay(orderInfo: String, activity: Activity, listener: PayListener) {
        // PayTask.payV2 blocks until the cashier closes, so it must not run on the main thread
        Thread({
            val status = try {
                PayTask(activity).payV2(orderInfo, true)["resultStatus"]
            } catch (e: Exception) {
                null
            }
            mainHandler.post {
                when (status) {
                    SUCCESS -> listener.onSuccess()
                    CANCEL -> listener.onCancel()
                    else -> listener.onError()
                }
            }
        }, "AliPay").start()
    }

    companion object {
        const val SUCCESS = "9000"
        const val CANCEL = "6001"
    }
}
