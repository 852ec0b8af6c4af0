/*
 * Applies sent or dispatched chat-room events to the live activity's UI. Message, shop-entry,
 * focus, join and leave events each append to the message adapter and scroll the content list to
 * its last item. That work is posted to the RecyclerView, so it runs on the UI thread. Gifts and
 * likes update the gift view and heart layout. Closing leaves the chat room, deletes its
 * conversation and finishes the activity, and errors become a toast.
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

class PullLiveSendCallback(private val activity: PullLiveChatActivity) : IMData.SendDispatchEvent {
    override fun onMsg(msg: IMData) {
        // Posting runs the append and scroll on the main thread. itemCount - 1 is read after
        // appendData, so it points at the new row: with 5 items before, the list scrolls to
        // position 5.
        activity.findViewById<RecyclerView>(R.id.contentView).post {
            activity.mLiveMessageAdapter.appendData(msg)
            activity.findViewById<RecyclerView>(R.id.contentView).smoothScrollToPosition(activity.mLiveMessageAdapter.itemCount - 1)
        }
    }

    override fun onPlayerJoin(msg: IMData) {

    }

    override fun onEnterShop(msg: IMData) {
        activity.findViewById<RecyclerView>(R.id.contentView).post {
            activity.mLiveMessageAdapter.appendData(msg)
            activity.findViewById<RecyclerView>(R.id.contentView).smoothScrollToPosition(activity.mLiveMessageAdapter.itemCount - 1)
        }
    }

    /**
     * The enable flag is not read; the focus message is appended either way.
     */
    override fun onFocus(msg: IMData, enable: Boolean) {
        activity.findViewById<RecyclerView>(R.id.contentView).post {
            activity.mLiveMessageAdapter.appendData(msg)
            activity.findViewById<RecyclerView>(R.id.contentView).smoothScrollToPosition(activity.mLiveMessageAdapter.itemCount - 1)
        }
    }

    override fun onClosePlay(msg: IMData) {
        // The conversation is deleted and the activity finished only inside this callback, once
        // the leave request answers, whatever its responseCode.
        ChatRoomManager.leaveChatRoom(activity.room.room_code, object : BasicCallback() {
            override fun gotResult(responseCode: Int, responseMessage: String) {
                Log.e("聊天室离开", "responseCode = $responseCode")
                JMessageClient.deleteChatRoomConversation(activity.room.room_code)
                activity.finish()
            }
        })
    }

    /**
     * Stores the gift in the activity's list, then shows it in the gift view and raises that
     * view's count by one.
     */
    override fun onGift(gift: Gift) {
        activity.gifts.add(gift)
        activity.findViewById<GiftItemView>(R.id.mGiftView).setGift(gift)
        activity.findViewById<GiftItemView>(R.id.mGiftView).addNum(1)
    }

    override fun onLike(msg: IMData) {
        activity.uiHandler.post {
            // Unlike the receive side, this heart also gets R.drawable.v_yizan, passed twice as
            // drawable arguments.
            activity.findViewById<HeartHonorLayout>(R.id.mHeartLayout).addHeart((Color.rgb(activity.mRandom.nextInt(255), activity.mRandom.nextInt(255), activity.mRandom.nextInt(255))), R.drawable.v_yizan, R.drawable.v_yizan)
            // The count is raised inside the posted block, so the number and its TextView change
            // together on the handler's thread.
            activity.zanNumber++
            activity.findViewById<TextView>(R.id.tvZanValue).text = activity.zanNumber.toString()
        }
    }

    override fun onJoin(msg: IMData) {
        activity.findViewById<RecyclerView>(R.id.contentView).post {
            activity.mLiveMessageAdapter.appendData(msg)
            activity.findViewById<RecyclerView>(R.id.contentView).smoothScrollToPosition(activity.mLiveMessageAdapter.itemCount - 1)
        }
    }

    override fun onLeave(msg: IMData) {
        activity.findViewById<RecyclerView>(R.id.contentView).post {
            activity.mLiveMessageAdapter.appendData(msg)
            activity.findViewById<RecyclerView>(R.id.contentView).smoothScrollToPosition(activity.mLiveMessageAdapter.itemCount - 1)
        }
    }

    override fun onError(code: String, reason: String?) {
        // reason may be null, and code is not shown to the user.
        activity.toast(reason)
    }

}
