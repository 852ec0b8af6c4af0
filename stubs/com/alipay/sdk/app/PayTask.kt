// Billing stand-in for Alipay's PayTask (com.alipay.sdk.app.PayTask of com.alipay.sdk:alipaysdk-android),
// a real payment SDK that cannot pay here: every payment answers unpaid, as if the user had cancelled
// in the Alipay cashier (resultStatus 6001), unless a test sets another answer with PayTask.nextResult.
package com.alipay.sdk.app

import android.app.Activity

class PayTask(private val activity: Activity) {

    /**
     * Pays the signed order string; like the real SDK it blocks, so call it off the main thread.
     * Answers the map the real SDK answers: resultStatus ("9000" paid, "8000" processing, "4000" failed,
     * "6001" cancelled, "6002" network error), result and memo.
     */
    fun payV2(orderInfo: String, showLoading: Boolean): Map<String, String> {
        synchronized(PayTask::class.java) {
            val answer = nextResult
            nextResult = null
            return answer ?: UNPAID
        }
    }

    companion object {
        /** What every payment answers unless a test has set another answer. */
        val UNPAID: Map<String, String> = mapOf("resultStatus" to "6001", "result" to "", "memo" to "用户取消")

        /**
         * For tests only (the app never sets it): the answer of the next payV2 call, which then
         * goes back to UNPAID. E.g. `PayTask.nextResult = mapOf("resultStatus" to "9000", "result" to "", "memo" to "")`.
         */
        @JvmStatic
        @Volatile
        var nextResult: Map<String, String>? = null
    }
}
