package com.selretro.zaobo.activity

import com.selretro.zaobo.wxapi.PayConfig
import com.selretro.zaobo.wxapi.WxPayHelper

// Lazy initializer for the activity's WxPayHelper
internal object OrderDetailsActivityMWxPayHelperClosure2 : (() -> WxPayHelper) {
    override fun invoke(): WxPayHelper = WxPayHelper(PayConfig.wxAppId)
}
