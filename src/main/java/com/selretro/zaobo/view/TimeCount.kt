/*
 * A CountDownTimer that shows the remaining seconds on a TextView and makes it unclickable until
 * the count ends, then restores the click and the retry label.
 */
package com.selretro.zaobo.view

import android.os.CountDownTimer
import android.widget.TextView

/**
 * 验证码倒计时：计时中按钮不可点
 */
class TimeCount(millisInFuture: Long, countDownInterval: Long, private val tv: TextView) :
    CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        tv.isClickable = false
        // Integer division truncates, so 59 999 ms left shows as 59s.
        tv.text = "${millisUntilFinished / 1000}s"
    }

    override fun onFinish() {
        tv.isClickable = true
        tv.text = "重新获取"
    }
}
