package com.selretro.zaobo.activity

import com.selretro.zaobo.wxapi.PayConfig
import com.selretro.zaobo.wxapi.WxPayHelper

internal object UserPayActivityMWxPayHelperClosure2 : () -> WxPayHelper {
    override fun invoke(): WxPayHelper {
        return WxPayHelper(PayConfig.wxAppId)
    }
}
