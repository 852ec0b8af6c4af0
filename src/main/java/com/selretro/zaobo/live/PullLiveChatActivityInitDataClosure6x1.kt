package com.selretro.zaobo.live

import com.selretro.zaobo.base.Config
import com.selretro.zaobo.live.view.gift.Gift
import com.selretro.zaobo.live.view.gift.GiftPanel
import com.selretro.zaobo.manager.SharedPreferencesManager

internal class PullLiveChatActivityInitDataClosure6x1(private val closure: PullLiveChatActivityInitDataClosure6) : GiftPanel.OnGridViewClickListener {

    override fun click(gift: Gift) {
        gift.userName = Config.SP.clientNickName
        gift.userIcon = SharedPreferencesManager.loadString("headimgurl", "")
        gift.userId = SharedPreferencesManager.loadString("userId", "")
        IMData.buildGiftMsg(gift, closure.activity.room.client_version).sendMsg(closure.activity.conversation, closure.activity.sendDispatchEvent)
    }
}
