package com.selretro.zaobo.fragment

import com.selretro.zaobo.wxapi.PayConfig
import com.selretro.zaobo.wxapi.WxPayHelper

internal object PersonalFragmentMWxPayHelperClosure2 :() ->WxPayHelper{
    override fun invoke(): WxPayHelper {
        return  WxPayHelper(PayConfig.wxAppId)
    }
}
