// Placeholders for the red-packet rain parts that are not yet in the build: the main screen compiles.
package com.selretro.zaobo.live.view.rain

import android.app.Activity
import android.graphics.Rect

class BoxPrizeBean(val prizeName: String, val amount: Double, val type: Int) {
    val rect = Rect()
    var moveY = 0f
}

class RedPacketViewHelper(activity: Activity) {
    fun endGiftRain() {}

    fun giftAcitvity(duration: Int, moveY: Float): Collection<BoxPrizeBean> = emptyList()
}
