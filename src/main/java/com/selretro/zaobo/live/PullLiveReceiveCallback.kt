/*
 * Applies incoming chat-room events to the pull-live activity. Text, join, cancel and leave
 * messages are appended to the shared data list. Join, text and leave also keep the activity's
 * user collection in step with the sender. Gifts update the gift view, and likes add a heart and
 * raise the like count on the UI thread.
 */
package com.selretro.zaobo.live

import android.graphics.Color
import android.widget.TextView

import cn.jpush.im.android.api.model.Message

import com.selretro.zaobo.R
import com.selretro.zaobo.live.view.gift.Gift
import com.selretro.zaobo.live.view.gift.GiftItemView
import com.selretro.zaobo.live.view.like.HeartHonorLayout

class PullLiveReceiveCallback(private val message: Message, private val activity: PullLiveChatActivity, private val data: MutableList<IMData>) : IMData.DispatchEvent {
    override fun onMsg(msg: IMData) {
        // The user recorded comes from the wrapped message's sender, not from msg.
        activity.users.add(message.fromUser)
        data.add(msg)
    }

    override fun onJoin(msg: IMData) {
        activity.users.add(message.fromUser)
        data.add(msg)
    }

    override fun onCancel(msg: IMData) {
        data.add(msg)
    }

    override fun onJoinByPlayer(msg: IMData) {
        // A player join appends nothing; it only asks the activity for its message version with
        // false.
        activity.getMsgVersion(false)
    }

    override fun onLeave(msg: IMData) {
        activity.users.remove(message.fromUser)
        data.add(msg)
    }

    override fun onGift(gift: Gift) {
        activity.gifts.add(gift)
        activity.findViewById<GiftItemView>(R.id.mGiftView).setGift(gift)
        activity.findViewById<GiftItemView>(R.id.mGiftView).addNum(1)
    }

    override fun onLike(msg: IMData) {
        activity.uiHandler.post {
            // Each colour channel ranges from 0 to 254, since nextInt(255) excludes 255.
            activity.findViewById<HeartHonorLayout>(R.id.mHeartLayout).addHeart((Color.rgb(activity.mRandom.nextInt(255), activity.mRandom.nextInt(255), activity.mRandom.nextInt(255))))
            activity.zanNumber++
            activity.findViewById<TextView>(R.id.tvZanValue).text = activity.zanNumber.toString()
        }
    }
}
