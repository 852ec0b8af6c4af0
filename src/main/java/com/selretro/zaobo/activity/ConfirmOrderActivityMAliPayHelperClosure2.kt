package com.selretro.zaobo.activity

import com.selretro.zaobo.alipay.AliPayHelper

internal object ConfirmOrderActivityMAliPayHelperClosure2 : () -> AliPayHelper {
    override fun invoke(): AliPayHelper = AliPayHelper()
}
