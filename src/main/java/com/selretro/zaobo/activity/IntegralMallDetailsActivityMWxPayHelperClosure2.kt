package com.selretro.zaobo.activity

import com.selretro.zaobo.wxapi.PayConfig
import com.selretro.zaobo.wxapi.WxPayHelper

internal object IntegralMallDetailsActivityMWxPayHelperClosure2 : () -> WxPayHelper {
    override fun invoke(): WxPayHelper = WxPayHelper(PayConfig.wxAppId)
}
