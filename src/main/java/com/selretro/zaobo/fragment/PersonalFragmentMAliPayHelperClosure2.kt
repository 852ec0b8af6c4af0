package com.selretro.zaobo.fragment

import com.selretro.zaobo.alipay.AliPayHelper

internal object PersonalFragmentMAliPayHelperClosure2 :()-> AliPayHelper{
    override fun invoke(): AliPayHelper {
        return  AliPayHelper()
    }
}
