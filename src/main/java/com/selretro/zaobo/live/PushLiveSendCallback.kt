/*
 * Applies chat-room events that IMData dispatches to the live push activity's screen, and reads
 * and changes that activity's fields directly. Entering the shop, follow, join, leave and plain
 * message events are each appended to the message adapter and scrolled into view. A like adds a
 * randomly colored heart and raises the like counter. A gift is recorded and shown in the gift
 * view. A close event leaves the chat room and ends the activity. A player join is only logged,
 * and an error is shown as a toast.
 */
package com.selretro.zaobo.live

import android.graphics.Color
import android.util.Log
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.im.android.api.ChatRoomManager
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.api.BasicCallback
import com.selretro.zaobo.R
import com.selretro.zaobo.live.view.gift.Gift
import com.selretro.zaobo.live.view.gift.GiftItemView
import com.selretro.zaobo.live.view.like.HeartHonorLayout
import com.selretro.zaobo.tools.EasyLog

class PushLiveSendCallback internal constructor(private val activity: PushLiveChatActivity) : IMData.SendDispatchEvent {

    override fun onPlayerJoin(msg: IMData) {
        EasyLog.DEFAULT.e(msg.type)
    }

    override fun onEnterShop(msg: IMData) {
        activity.findViewById<RecyclerView>(R.id.contentView).post(object : Runnable {
            override fun run() {
                activity.mLiveMessageAdapter.appendData(msg)
                // appendData runs first in the same runnable, so itemCount is at least 1 and
                // itemCount - 1 is the message just added.
                activity.findViewById<RecyclerView>(R.id.contentView).smoothScrollToPosition(activity.mLiveMessageAdapter.itemCount - 1)
            }
        })
    }

    override fun onClosePlay(msg: IMData) {
        // Whatever the response code is, the callback deletes the room's conversation and finishes
        // the activity. A failed leave still closes the screen.
        ChatRoomManager.leaveChatRoom(activity.room.room_code, object : BasicCallback() {
            override fun gotResult(responseCode: Int, responseMessage: String) {
                Log.e("聊天室离开", "responseCode = $responseCode")
                JMessageClient.deleteChatRoomConversation(activity.room.room_code)
                activity.finish()
            }
        })
    }

    /**
     * The enable flag plays no part here. Follow and unfollow events are appended the same way.
     */
    override fun onFocus(msg: IMData, enable: Boolean) {
        activity.findViewById<RecyclerView>(R.id.contentView).post(object : Runnable {
            override fun run() {
                activity.mLiveMessageAdapter.appendData(msg)
                activity.findViewById<RecyclerView>(R.id.contentView).smoothScrollToPosition(activity.mLiveMessageAdapter.itemCount - 1)
            }
        })
    }

    override fun onGift(gift: Gift) {
        // Every gift is kept in the activity's list. The gift view shows only the latest gift and
        // adds one to its displayed count per event.
        activity.gifts.add(gift)
        activity.findViewById<GiftItemView>(R.id.mGiftView).setGift(gift)
        activity.findViewById<GiftItemView>(R.id.mGiftView).addNum(1)
    }

    override fun onLike(msg: IMData) {
        activity.uiHandler.post(object : Runnable {
            override fun run() {
                // nextInt(255) gives each channel a value from 0 to 254, so full intensity 255
                // never occurs.
                activity.findViewById<HeartHonorLayout>(R.id.mHeartLayout).addHeart(Color.rgb(activity.mRandom.nextInt(255), activity.mRandom.nextInt(255), activity.mRandom.nextInt(255)))
                // The counter is raised inside the posted runnable, so the count and its label
                // change together on the thread that runs uiHandler.
                activity.zanNumber++
                activity.findViewById<TextView>(R.id.tvZanValue).text = "" + activity.zanNumber
            }
        })
    }

    override fun onJoin(msg: IMData) {
        activity.findViewById<RecyclerView>(R.id.contentView).post(object : Runnable {
            override fun run() {
                activity.mLiveMessageAdapter.appendData(msg)
                activity.findViewById<RecyclerView>(R.id.contentView).smoothScrollToPosition(activity.mLiveMessageAdapter.itemCount - 1)
            }
        })
    }

    override fun onLeave(msg: IMData) {
        activity.findViewById<RecyclerView>(R.id.contentView).post(object : Runnable {
            override fun run() {
                activity.mLiveMessageAdapter.appendData(msg)
                activity.findViewById<RecyclerView>(R.id.contentView).smoothScrollToPosition(activity.mLiveMessageAdapter.itemCount - 1)
            }
        })
    }

    override fun onMsg(msg: IMData) {
        activity.findViewById<RecyclerView>(R.id.contentView).post(object : Runnable {
            override fun run() {
                activity.mLiveMessageAdapter.appendData(msg)
                activity.findViewById<RecyclerView>(R.id.contentView).smoothScrollToPosition(activity.mLiveMessageAdapter.itemCount - 1)
            }
        })
    }

    override fun onError(code: String, reason: String?) {
        // The code argument is ignored. Only the possibly null reason reaches the toast.
        activity.toast(reason)
    }

}
