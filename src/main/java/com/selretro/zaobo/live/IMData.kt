/*
 * Carries live-room chat events as flat string maps inside JMessage custom messages, in both
 * directions. To send, a companion factory builds an event through the secondary constructor,
 * which adds the local nickname and stored user id. sendMsg then turns it into a custom message
 * via getDataMap and reports the send result to a SendDispatchEvent. To receive, dispatchMessage
 * reads the same keys back, filters by version and routes by type to a DispatchEvent. The key
 * constants and the literal "userId" key are the shared wire format, so sender and receiver must
 * change together.
 */
package com.selretro.zaobo.live

import android.text.TextUtils
import android.util.ArrayMap
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.content.CustomContent
import cn.jpush.im.android.api.content.MessageContent
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.Message
import cn.jpush.im.api.BasicCallback
import com.google.gson.Gson
import com.selretro.zaobo.base.Config
import com.selretro.zaobo.live.view.gift.Gift
import com.selretro.zaobo.manager.SharedPreferencesManager

/**
 * One event, kept all-string so each field maps one-to-one onto a custom message string value;
 * when built directly without them, version and userId default to "0".
 */
class IMData(var type: String = "",
             var content: String = "",
             var nickName: String = "",
             var version: String = "0",
             var userId: String = "0" // 用户的id
             ) {
    /**
     * Values written under keyType; receivers compare them exactly, so renaming one breaks older
     * senders.
     */
    companion object {
        const val typeJoin: String = "join"
        const val typePlayerJoin: String = "player_join"//播放器进入房间
        const val typeLike: String = "like"
        const val typeMsg: String = "msg"
        const val typeGift: String = "typeGift"
        const val typeClose: String = "typeClose"
        const val typeLeave: String = "typeLeave"
        const val typeShop: String = "shop"
        const val typeFocus: String = "focus"
        const val typeCancelFocus: String = "cancel_focus"

        /**
         * Map keys shared by getDataMap and dispatchMessage; the user id entry uses the literal
         * "userId" rather than a constant.
         */
        const val keyType: String = "keyType"
        const val keyContent: String = "keyContent"
        const val keyNickName: String = "keyNickName"
        const val keyVersion: String = "keyVersion"

        fun dispatchMessage(clientMsg: MessageContent, dispatchEvent: DispatchEvent, versionSet: String) {
            // Throws ClassCastException for any content that is not CustomContent, so only custom
            // messages may be passed in.
            clientMsg as CustomContent
            val type = clientMsg.allStringValues?.get(keyType)
            val msgContent = clientMsg.allStringValues?.get(keyContent)
            val nickName = clientMsg.allStringValues?.get(keyNickName)
            val version = clientMsg.allStringValues?.get(keyVersion)
            val userId = clientMsg.allStringValues?.get("userId")

            // A message missing any of the five values, or with one empty, is silently dropped;
            // this includes events built while no "userId" is stored, because the secondary
            // constructor then falls back to an empty string.
            if (type.isNullOrEmpty() || msgContent.isNullOrEmpty() || nickName.isNullOrEmpty() || userId.isNullOrEmpty()
                || version.isNullOrEmpty()) {
                return
            }
            val imData = IMData(type, msgContent, nickName, version!!, userId)

            // versionSet is a String, so this is a substring test: with versionSet "1,2", version
            // "2" passes, and "12" would also accept "1". A player_join is delivered through
            // onJoinByPlayer only when its version is not accepted; with an accepted version it
            // falls to onMsg instead.
            if (versionSet.contains(version!!)) {
                when (type) {
                    typeGift -> {
                        // The gift travels as JSON in content and is rebuilt here; malformed JSON
                        // makes Gson throw, and the callback receives the Gift rather than imData.
                        val gift = Gson().fromJson<Gift>(msgContent, Gift::class.java)
                        dispatchEvent.onGift(gift)
                    }
                    typeJoin -> {
                        dispatchEvent.onJoin(imData)
                    }
                    typeLike -> {
                        dispatchEvent.onLike(imData)
                    }
                    typeClose -> {
                        dispatchEvent.onCancel(imData)
                    }

                    typeLeave -> {
                        dispatchEvent.onLeave(imData)
                    }
                    else -> {
                        // Every other accepted type, including msg, shop, focus and cancel_focus,
                        // ends up here.
                        dispatchEvent.onMsg(imData)
                    }
                }
            } else if (TextUtils.equals(typePlayerJoin, type)) {
                // 播放器进入
                dispatchEvent.onJoinByPlayer(imData)
            }

        }

        /**
         * Every factory goes through the secondary constructor, so nickname and user id are read
         * from local settings when the event is built, not when it is sent.
         */
        fun buildPlayerJoinMsg(version: String): IMData {
            return IMData(typePlayerJoin, "已上线", version)
        }

        fun buildCloseMsg(version: String): IMData {
            return IMData(typeClose, "已下播", version)
        }

        fun buildJoinMsg(version: String): IMData {
            return IMData(typeJoin, "进入房间", version)
        }

        fun buildLeaveMsg(version: String): IMData {
            return IMData(typeLeave, "离开房间", version)
        }

        fun buildMsg(content: String, version: String): IMData {
            return IMData(typeMsg, content, version)
        }

        fun buildZanMsg(version: String): IMData {
            return IMData(typeLike, "任性的赞一个", version)
        }

        fun buildGiftMsg(gift: Gift, version: String): IMData {
            return IMData(typeGift, Gson().toJson(gift), version)
        }

        fun buildEnterShop(version: String): IMData {
            return IMData(typeShop, "进入店铺", version)
        }

        fun buildFocus(version: String): IMData {
            return IMData(typeFocus, "关注了主播", version)
        }

        fun buildCancelFocus(version: String): IMData {
            return IMData(typeCancelFocus, "取消了关注主播", version)
        }
    }

    /**
     * Fills nickName from Config.SP.clientNickName and userId from the "userId" preference,
     * defaulting to an empty string.
     */
    constructor(type: String, content: String, version: String) : this(type,
        content,
        Config.SP.clientNickName,
        version,
        SharedPreferencesManager.loadString("userId", "")
    )

    /**
     * Produces exactly the five entries dispatchMessage requires; a null-valued field here would
     * make receivers drop the message.
     */
    fun getDataMap(): ArrayMap<String, String?> {
        val map = ArrayMap<String, String?>()
        map.put(keyType, type)
        map.put(keyContent, content)
        map.put(keyNickName, nickName)
        map.put(keyVersion, version)
        map.put("userId", userId)
        return map
    }

    fun sendMsg(conversation: Conversation?, dispatchEvent: SendDispatchEvent) {
        // With a null conversation no message is created, nothing is sent and no callback ever
        // fires.
        val message = conversation?.createSendCustomMessage(getDataMap())
        // The callback is attached before sendMessage so it is in place when the result arrives.
        message?.onSendCompleteCallback = object : BasicCallback() {
            override fun gotResult(responseCode: Int, responseMessage: String) {
                // On success the sender's own event is routed by type; close maps to onClosePlay,
                // and both focus types share onFocus with a flag.
                if (responseCode == 0) {
                    when (type) {
                        typeGift -> {
                            val gift = Gson().fromJson<Gift>(content, Gift::class.java)
                            dispatchEvent.onGift(gift)
                        }
                        typeJoin -> {
                            dispatchEvent.onJoin(this@IMData)
                        }
                        typeLike -> {
                            dispatchEvent.onLike(this@IMData)
                        }
                        typeClose -> {
                            dispatchEvent.onClosePlay(this@IMData)
                        }
                        typeLeave -> {
                            dispatchEvent.onLeave(this@IMData)
                        }
                        typeShop -> {
                            dispatchEvent.onEnterShop(this@IMData)
                        }
                        typeFocus -> {
                            dispatchEvent.onFocus(this@IMData, true)
                        }
                        typeCancelFocus -> {
                            dispatchEvent.onFocus(this@IMData, false)
                        }
                        typePlayerJoin -> {
                            dispatchEvent.onPlayerJoin(this@IMData)
                        }
                        else -> {
                            dispatchEvent.onMsg(this@IMData)
                        }
                    }
                } else {
                    when (responseCode) {
                        // This code gets a fixed reason text; any other failure passes its code as
                        // a decimal string along with the server's message.
                        847002 -> {
                            dispatchEvent.onError("847002", "您已被管理员屏蔽惩罚")
                        }
                        else -> {
                            dispatchEvent.onError(responseCode.toString(), responseMessage)

                        }
                    }
                }
            }
        }
        message?.let {
            JMessageClient.sendMessage(message)
        }
    }

    /**
     * Receiver for incoming messages; only join, player join, like, close, leave and gift have
     * their own methods, and all other types go to onMsg.
     */
    interface DispatchEvent {
        /**
         * 获取到通知的消息
         */
        fun onMsg(msg: IMData)

        /**
         * 有用户加入弹幕
         */
        fun onJoin(msg: IMData)

        fun onJoinByPlayer(msg: IMData)

        /**
         * 有用户点了一个赞
         */
        fun onLike(msg: IMData)

        /**
         * 关闭直播
         */
        fun onCancel(msg: IMData)

        /**
         * 有用户离开弹幕
         */
        fun onLeave(msg: IMData)

        /**
         * 收到礼物
         */
        fun onGift(gift: Gift)
    }

    /**
     * 发送消息的回调
     */
    interface SendDispatchEvent {
        /**
         * 出错了
         */
        fun onError(code: String, reason: String?)

        fun onMsg(msg: IMData)

        fun onGift(gift: Gift)

        fun onJoin(msg: IMData)

        fun onEnterShop(msg: IMData)

        fun onClosePlay(msg: IMData)

        fun onPlayerJoin(msg: IMData)

        fun onLike(msg: IMData)

        fun onLeave(msg: IMData)

        /**
         * enable is true for a focus event and false for cancel_focus.
         */
        fun onFocus(msg: IMData, enable: Boolean)
    }
}
