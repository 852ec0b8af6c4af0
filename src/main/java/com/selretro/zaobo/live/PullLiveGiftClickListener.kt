/*
 * Opens a gift panel dialog on each click, with its grid clicks going to a send listener built
 * from this click listener.
 */
package com.selretro.zaobo.live

import android.view.View

import com.selretro.zaobo.live.view.gift.GiftPanel

class PullLiveGiftClickListener(val activity: PullLiveChatActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        GiftPanel.newInstance()
                .setOnGridViewClickListener(PullLiveChatActivityGiftSendListener(this))
                .show(activity.supportFragmentManager, "giftDialog")
    }
}
