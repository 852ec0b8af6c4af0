package com.selretro.zaobo.activity

import com.selretro.zaobo.wxapi.PayConfig
import com.selretro.zaobo.wxapi.WxPayHelper

internal object MerchantsSettledActivityMWxPayHelperClosure2 : () -> WxPayHelper {
  override fun invoke() = WxPayHelper(PayConfig.wxAppId)
}
