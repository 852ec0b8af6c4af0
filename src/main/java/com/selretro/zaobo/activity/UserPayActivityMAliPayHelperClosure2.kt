package com.selretro.zaobo.activity

import com.selretro.zaobo.alipay.AliPayHelper

internal object UserPayActivityMAliPayHelperClosure2 : () -> AliPayHelper {
    override fun invoke(): AliPayHelper {
        return AliPayHelper()
    }
}
