/*
 * Mutable holder of red-packet settings: price, enable flag, count, time, scale and type.
 */
package com.selretro.zaobo.live.view.rain

class RadPacketSetting {
    var red_price: Double = 0.toDouble()
    var red_enable: Int = 0
    var red_count: Int = 0
    var red_time: Long = 0
    var red_scale: Double = 0.toDouble()
    var red_type: Int = 0

}
