package com.selretro.zaobo.live

import android.view.View

import com.selretro.zaobo.live.view.gift.GiftPanel

class PullLiveChatActivityInitDataClosure6(val activity: PullLiveChatActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        GiftPanel.newInstance()
                .setOnGridViewClickListener(PullLiveChatActivityInitDataClosure6x1(this))
                .show(activity.supportFragmentManager, "giftDialog")
    }
}
