package com.selretro.zaobo.wxapi

/**
 * 微信开放平台配置
 */
object PayConfig {
    /** 微信 AppID */
    val wxAppId = "wx0000000000000000"

    /** 微信 AppSecret */
    val wxAppService = ""
}
