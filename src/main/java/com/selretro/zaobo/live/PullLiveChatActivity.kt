/*
 * Plays a pulled live stream and runs the room's JMessage chat room beside it. bindEvent reads the
 * LiveRoom from the intent and asks the server for the message version; the callback then
 * registers for chat-room events and sends a join message. Outgoing actions (text, likes, shop
 * entry, gifts, leave) are built by IMData with room.client_version and sent through the shared
 * conversation and sendDispatchEvent. Incoming custom messages are decoded against msgVersion and
 * appended to the list in batches. room must be set before the lazy conversation or shopPanel is
 * first used.
 */
package com.selretro.zaobo.live

import android.majiaqi.lib.network.client.NetError
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.SurfaceView
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.enums.ContentType
import cn.jpush.im.android.api.event.ChatRoomMessageEvent
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.UserInfo

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.R
import com.selretro.zaobo.base.Config
import com.selretro.zaobo.bean.LiveRoom
import com.selretro.zaobo.bean.TBaseResult
import com.selretro.zaobo.client.XSubscriber
import com.selretro.zaobo.live.base.BasePullLiveActivity
import com.selretro.zaobo.live.im.LiveMessageAdapter
import com.selretro.zaobo.live.im.MessageSendPanel
import com.selretro.zaobo.live.view.gift.Gift
import com.selretro.zaobo.live.view.shop.LiveShopPanel
import com.selretro.zaobo.manager.SharedPreferencesManager
import com.selretro.zaobo.tools.RxUtils

import kotlinx.android.synthetic.main.pull_live_activity.*

import java.util.LinkedHashSet
import java.util.Random

class PullLiveChatActivity : BasePullLiveActivity() {

    override fun bindSurfaceView(): SurfaceView = findViewById(R.id.mSurfaceView)
    override fun bindWaitView(): View = findViewById<TextView>(R.id.waitView)
    /**
     * Removes every backslash from the URL, so "a\/b" becomes "a/b".
     */
    override fun bindPullUrl(): String = room.url.replace("\\", "")
    override fun bindEvent(savedInstanceState: Bundle?) {
        // The cast fails if the "room" extra is missing or holds another type.
        room = intent.getParcelableExtra<Parcelable>("room") as LiveRoom
        // Passing true makes the version callback also register for events and send the join
        // message.
        getMsgVersion(true)
    }

    internal var zanNumber = 0
    internal lateinit var room: LiveRoom
    internal lateinit var mLiveMessageAdapter: LiveMessageAdapter
    internal val mMessageSendPanel: MessageSendPanel by lazy { MessageSendPanel(mContext) }
    internal val conversation: Conversation by lazy {
        // Reuses the chat-room conversation for this room code if one exists, otherwise creates
        // it; built on first use, so room must already be set.
        JMessageClient.getChatRoomConversation(room.room_code) ?: Conversation.createChatRoomConversation(room.room_code)
    }
    internal val gifts = LinkedHashSet<Gift>()
    internal val users = LinkedHashSet<UserInfo>()

    /**
     * Passed to IMData.dispatchMessage for incoming messages; stays "0" until the version request
     * ends, whether it succeeds or fails.
     */
    internal var msgVersion = "0"

    internal fun getMsgVersion(register: Boolean) {
        Config.Http.api.getLiveVersion(Config.Http.baseRequest.apply {
            put("room_code", room.room_code)
        }).compose(RxUtils.applySchedulers()).subscribe(object : XSubscriber<TBaseResult<String>>() {
            override fun onSuccess(data: TBaseResult<String>) {
                // A null payload becomes an empty version; a non-success result keeps the version
                // the room arrived with.
                if (data.isSuccess) {
                    room.client_version = data.data ?: ""
                }
                msgVersion = room.client_version
                // Skips registering if the activity was destroyed while the request was pending,
                // because onDestroy has already unregistered.
                if (register && !isDestroyed) {
                    JMessageClient.registerEventReceiver(this@PullLiveChatActivity)
                    IMData.buildJoinMsg(room.client_version).sendMsg(conversation, sendDispatchEvent)
                }
            }

            // On a network error the chat still joins, using the room's own client_version.
            override fun onFail(error: NetError) {
                msgVersion = room.client_version
                if (register && !isDestroyed) {
                    JMessageClient.registerEventReceiver(this@PullLiveChatActivity)
                    IMData.buildJoinMsg(room.client_version).sendMsg(conversation, sendDispatchEvent)
                }
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        JMessageClient.unRegisterEventReceiver(this)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The back arrow in initData also routes here, so both ways out send the leave message.
        IMData.buildLeaveMsg(room.client_version).sendMsg(conversation, sendDispatchEvent)
    }

    internal val mRandom = Random()
    override fun initData() {
        super.initData()

        // Uses the stored head image when the room has no image; the trailing ?: "" turns a null
        // from either branch into an empty string.
        Glide.with(ivImage).load(
                if (room.room_img.isNullOrEmpty()) SharedPreferencesManager.loadString("headimgurl", "") else room.room_img
                        ?: "").apply(RequestOptions().circleCrop().placeholder(R.drawable.my_head_img).error(R.drawable.my_head_img)).into(ivImage)

        // Falls back to the nickname only when the title is null, not when it is empty.
        tvName.text = room.room_title ?: Config.SP.clientNickName

        ivReturn.setOnClickListener { onBackPressed() }

        tvRoomId.text = "ID：${room.room_code}"


        ivImage.setOnClickListener {

        }

        btnMessage.setOnClickListener {

            mMessageSendPanel.show(object : MessageSendPanel.MessageCallback {
                override fun result(msg: String) {
                    // Empty input sends nothing.
                    if (msg.length > 0) {
                        IMData.buildMsg(msg, room.client_version).sendMsg(conversation, sendDispatchEvent)
                    }
                }
            })
        }

        mLiveMessageAdapter = LiveMessageAdapter(mContext)
        val manager = LinearLayoutManager(mContext)
        // Anchors items to the bottom of the list.
        manager.stackFromEnd = true
        contentView.layoutManager = manager
        contentView.adapter = mLiveMessageAdapter

        // Scroll to the last message when the list's bottom edge moves up
        contentView.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            if (bottom < oldBottom) {
                // post defers the scroll until after the current layout pass.
                contentView.post {
                    if (mLiveMessageAdapter.itemCount > 0)
                        contentView.smoothScrollToPosition(mLiveMessageAdapter.itemCount - 1)
                }
            }
        }

        btnShop.setOnClickListener {
            // The shop opens only for rooms with a user_id, which also configures shopPanel.
            if (!room.user_id.isNullOrEmpty()) {
                IMData.buildEnterShop(room.client_version).sendMsg(conversation, sendDispatchEvent)
                shopPanel.show(supportFragmentManager, "PushSettingPanel")
            }
        }

        // The listener keeps this activity; the gift callback reads room, conversation and
        // sendDispatchEvent from it.
        btnMore.setOnClickListener(PullLiveGiftClickListener(this))

        btnShare.setOnClickListener { toast("施工中") }
        btnZan.setOnClickListener {
            toast("施工中,模拟效果")
            IMData.buildZanMsg(room.client_version).sendMsg(conversation, sendDispatchEvent)
        }
    }

    private val shopPanel by lazy { LiveShopPanel().initConfig(room.user_id ?: "", false) }
    /**
     * A single callback instance shared by every send here and by the gift listener.
     */
    internal val sendDispatchEvent = PullLiveSendCallback(this)

    /**
     * Called on the main thread once registered; only custom-type messages are decoded, each
     * through its own receive callback that can add entries to data.
     */
    fun onEventMainThread(event: ChatRoomMessageEvent) {
        Log.d("tag", "ChatRoomMessageEvent received .")
        val data = arrayListOf<IMData>()
        for (message in event.messages.orEmpty()) {
            if (message.contentType == ContentType.custom) {
                IMData.dispatchMessage(message.content, PullLiveReceiveCallback(message, this, data), msgVersion)
            }
        }
        // Appends the whole batch at once and jumps to the last item without animation; an empty
        // batch posts nothing.
        if (data.isNotEmpty()) {
            contentView.post {
                mLiveMessageAdapter.appendData(data)
                contentView.scrollToPosition(mLiveMessageAdapter.itemCount - 1)
            }
        }
    }

    override fun initView(): Int = R.layout.pull_live_activity
}
