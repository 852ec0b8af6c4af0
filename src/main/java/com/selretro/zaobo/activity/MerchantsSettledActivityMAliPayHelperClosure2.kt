package com.selretro.zaobo.activity

import com.selretro.zaobo.alipay.AliPayHelper

internal object MerchantsSettledActivityMAliPayHelperClosure2 : () -> AliPayHelper {
  override fun invoke() = AliPayHelper()
}
