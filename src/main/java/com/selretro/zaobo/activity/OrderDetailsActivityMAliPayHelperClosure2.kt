package com.selretro.zaobo.activity

import com.selretro.zaobo.alipay.AliPayHelper

// Lazy initializer for the activity's AliPayHelper
internal object OrderDetailsActivityMAliPayHelperClosure2 : (() -> AliPayHelper) {
    override fun invoke(): AliPayHelper = AliPayHelper()
}
