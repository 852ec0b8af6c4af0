/*
 * Fills the chosen gift with the sender's nickname, head image and user id from local settings,
 * then sends it as a gift message into the activity's chat room.
 */
package com.selretro.zaobo.live

import com.selretro.zaobo.base.Config
import com.selretro.zaobo.live.view.gift.Gift
import com.selretro.zaobo.live.view.gift.GiftPanel
import com.selretro.zaobo.manager.SharedPreferencesManager

internal class PullLiveChatActivityGiftSendListener(private val clickListener: PullLiveGiftClickListener) : GiftPanel.OnGridViewClickListener {

    override fun click(gift: Gift) {
        gift.userName = Config.SP.clientNickName
        gift.userIcon = SharedPreferencesManager.loadString("headimgurl", "")
        gift.userId = SharedPreferencesManager.loadString("userId", "")
        // Uses the room's client_version, like every other outgoing message.
        IMData.buildGiftMsg(gift, clickListener.activity.room.client_version).sendMsg(clickListener.activity.conversation, clickListener.activity.sendDispatchEvent)
    }
}
