/*
 * Plain holder of a voice item's texts and red_ settings; unlike its neighbours it does not extend
 * BaseResult.
 */
package com.selretro.zaobo.bean

//红包语音页面语音
class VoiceEntity {
    var shop_title_img: String? = null
    var title: String? = null
    var content: String? = null
    var type: Int = 0
    var red_enable: Int = 0
    var red_scale: Double = 0.toDouble()
    var red_count: Int = 0
    var red_price: Double = 0.toDouble()
    var red_time: Long = 0
    var red_type: Int = 0
}
