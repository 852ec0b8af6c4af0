/*
 * Runs the broadcaster side of a live stream. It gives the base push activity its push URL and
 * camera preview, and joins the chat room of the room passed in the intent. bindEvent reads the
 * room and requests the message version from the server. Only when that request succeeds or fails
 * does it register for chat events and announce the join, so incoming messages are decoded with
 * that version. Chat room messages are routed to join, leave, text, gift and like handlers, which
 * update the user and gift sets, the like counter and the message list; back press sends a close
 * message.
 */
package com.selretro.zaobo.live

import android.graphics.Color
import android.majiaqi.lib.network.client.NetError
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.enums.ContentType
import cn.jpush.im.android.api.event.ChatRoomMessageEvent
import cn.jpush.im.android.api.event.ChatRoomNotificationEvent
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.android.api.model.UserInfo
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.R
import com.selretro.zaobo.base.Config
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.bean.LiveRoom
import com.selretro.zaobo.bean.TBaseResult
import com.selretro.zaobo.client.XSubscriber
import com.selretro.zaobo.live.base.BasePushLiveActivity
import com.selretro.zaobo.live.im.LiveMessageAdapter
import com.selretro.zaobo.live.view.BanSpeakPanel
import com.selretro.zaobo.live.view.CameraPreviewFrameView
import com.selretro.zaobo.live.view.gift.Gift
import com.selretro.zaobo.live.view.gift.GiftItemView
import com.selretro.zaobo.live.view.like.HeartHonorLayout
import com.selretro.zaobo.live.view.shop.LiveShopPanel
import com.selretro.zaobo.manager.SharedPreferencesManager
import com.selretro.zaobo.tools.RxUtils
import java.util.Random

class PushLiveChatActivity : BasePushLiveActivity() {
    /**
     * Set in bindEvent from the intent extra "room"; every other member reads it, so nothing that
     * touches room may run before bindEvent.
     */
    internal lateinit var room: LiveRoom
    internal lateinit var mLiveMessageAdapter: LiveMessageAdapter
    /**
     * Resolved on first use, in the version callback or on back press, both after room is set; it
     * reuses the existing chat room conversation for room_code or else creates one.
     */
    private val conversation: Conversation by lazy {
        JMessageClient.getChatRoomConversation(room.room_code)
                ?: Conversation.createChatRoomConversation(room.room_code)
    }
    /**
     * Version passed to IMData.dispatchMessage when decoding incoming messages; it stays "0" until
     * the version request finishes.
     */
    internal var msgVersion: String = "0"
    override fun bindEvent(savedInstanceState: Bundle?) {
        room = intent.getParcelableExtra("room") as LiveRoom
        // Passing true makes the version callback also register the event receiver and send the
        // join message.
        msgVersion(true)
        showInitView()
    }

    /**
     * Both callbacks copy room.client_version into msgVersion. A successful response whose data is
     * null leaves client_version as an empty string, while a failure keeps the room's existing
     * client_version.
     */
    private fun msgVersion(register: Boolean) {
        Config.Http.api
                .updateLiveVersion(
                        Config.Http.baseRequest.apply {
                            put("room_code", room.room_code)
                        }
                )
                .compose(RxUtils.applySchedulers()).subscribe(object : XSubscriber<TBaseResult<String>>() {
                    override fun onSuccess(data: TBaseResult<String>) {
                        if (data.isSuccess) {
                            room.client_version = data.data ?: ""
                        }
                        msgVersion = room.client_version
                        // The isDestroyed check stops a receiver being registered after onDestroy
                        // has already run while the request was in flight, since nothing would
                        // unregister it.
                        if (register && !isDestroyed) {
                            JMessageClient.registerEventReceiver(this@PushLiveChatActivity)
                            IMData.buildPlayerJoinMsg(room.client_version)
                                    .sendMsg(conversation, sendDispatchEvent)
                        }
                    }

                    override fun onFail(error: NetError) {
                        msgVersion = room.client_version
                        if (register && !isDestroyed) {
                            JMessageClient.registerEventReceiver(this@PushLiveChatActivity)
                            IMData.buildPlayerJoinMsg(room.client_version)
                                    .sendMsg(conversation, sendDispatchEvent)
                        }
                    }
                })
    }

    override fun bindPushUrl(): String {
        // the push url arrives with escaping backslashes
        return room.url.replace("\\", "")
    }

    override fun bindPushView(): CameraPreviewFrameView {
        return findViewById(R.id.pushView)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the receiver that the version callback registered.
        JMessageClient.unRegisterEventReceiver(this)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The close message carries the same client_version as the join message.
        IMData.buildCloseMsg(room.client_version)
                .sendMsg(conversation, sendDispatchEvent)
    }

    fun onEventMainThread(event: ChatRoomNotificationEvent) {
        Log.d("tag", "ChatRoomNotificationEvent received .")
    }

    /**
     * Colour source for like hearts; nextInt(255) gives 0 to 254 for each channel.
     */
    val mRandom = Random()
    /**
     * Called through the receiver registered in msgVersion. Only custom-content messages are
     * dispatched. Join, leave and text messages are collected into data and appended to the list
     * together once the loop ends.
     */
    fun onEventMainThread(event: ChatRoomMessageEvent) {
        Log.d("tag", "ChatRoomMessageEvent received .")
        val data = arrayListOf<IMData>()
        event.messages?.forEach { message ->
            if (message.contentType == ContentType.custom) {
                IMData.dispatchMessage(message.content, object : IMData.DispatchEvent {
                    override fun onJoin(msg: IMData) {
                        // The sender is recorded so that a tap on a message in the list can find
                        // its UserInfo for the ban panel.
                        users.add(message.fromUser)
                        data.add(msg)
                    }

                    override fun onLeave(msg: IMData) {
                        // A leaving sender is dropped, so their messages can no longer open the
                        // ban panel.
                        users.remove(message.fromUser)
                        data.add(msg)
                    }

                    override fun onMsg(msg: IMData) {
                        users.add(message.fromUser)
                        data.add(msg)
                    }

                    // The gift view is updated inside the callback itself, whereas likes are
                    // posted to uiHandler.
                    override fun onGift(gift: Gift) {
                        gifts.add(gift)
                        findViewById<GiftItemView>(R.id.mGiftView).setGift(gift)
                        findViewById<GiftItemView>(R.id.mGiftView).addNum(1)

                    }

                    override fun onLike(msg: IMData) {
                        // Each like adds one heart and increments zanNumber; for example, three
                        // likes in one event raise the displayed count by 3.
                        uiHandler.post {
                            findViewById<HeartHonorLayout>(R.id.mHeartLayout).addHeart(
                                    Color.rgb(
                                            mRandom.nextInt(255),
                                            mRandom.nextInt(255),
                                            mRandom.nextInt(255)
                                    ), R.drawable.v_yizan, R.drawable.v_yizan
                            )
                            zanNumber++
                            findViewById<TextView>(R.id.tvZanValue).text = "$zanNumber"
                        }

                    }

                    override fun onCancel(msg: IMData) {

                    }

                    override fun onJoinByPlayer(msg: IMData) {

                    }
                }, msgVersion)
            }
        }
        // The append is posted to the RecyclerView, and scrolling to itemCount - 1 shows the
        // newest entry; with 10 items it scrolls to index 9.
        if (data.isNotEmpty()) {
            findViewById<RecyclerView>(R.id.contentView).post {
                mLiveMessageAdapter.appendData(data)
                findViewById<RecyclerView>(R.id.contentView).scrollToPosition(mLiveMessageAdapter.itemCount - 1)
            }
        }

    }

    /**
     * gifts collects every gift received; users holds senders of join and text messages and loses
     * them on leave.
     */
    val gifts: MutableSet<Gift> = mutableSetOf()
    val users: MutableSet<UserInfo> = mutableSetOf()
    /**
     * Built once on first use; the shop button only shows it when room.user_id is non-empty, and
     * an empty string is passed when user_id is null.
     */
    private val shopPanel: LiveShopPanel by lazy {
        LiveShopPanel().initConfig(room.user_id?:"",true)
    }
    override fun initData() {
        super.initData()
        findViewById<TextView>(R.id.loadingView).visibility = View.GONE
    }

    var zanNumber = 0
    /**
     * Shared callback for sending the join and close messages.
     */
    private val sendDispatchEvent = PushLiveSendCallback(this)
    private fun showInitView() {
        // Loads room_img, or the stored "headimgurl" preference when room_img is null or empty,
        // circle-cropped with the default head image shown while loading and on error.
        Glide.with(findViewById<ImageView>(R.id.ivImage)).load(if (room.room_img.isNullOrEmpty()) SharedPreferencesManager.loadString("headimgurl", "") else room.room_img?:"").apply(RequestOptions().circleCrop().placeholder(R.drawable.my_head_img).error(R.drawable.my_head_img))
                .into(findViewById<ImageView>(R.id.ivImage))
        // Falls back to the client nickname when the room has no title.
        findViewById<TextView>(R.id.tvName).setText(room.room_title ?: Config.SP.clientNickName)
        findViewById<TextView>(R.id.btnFocus).visibility = View.GONE
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tvRoomId).text = "ID：${room.room_code}"
        findViewById<TextView>(R.id.btnShop).setOnClickListener {
            if(!room.user_id.isNullOrEmpty()){
                shopPanel.show(supportFragmentManager,"PushSettingPanel")
            }

        }
        findViewById<ImageView>(R.id.btnMore).setOnClickListener(PushLiveSettingClickListener(this))

        mLiveMessageAdapter = LiveMessageAdapter(mContext)

        val linearLayoutManager = LinearLayoutManager(mContext)
        // stackFromEnd anchors the messages at the bottom of the list.
        linearLayoutManager.stackFromEnd = true
        findViewById<RecyclerView>(R.id.contentView).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.contentView).adapter = mLiveMessageAdapter
        findViewById<RecyclerView>(R.id.contentView).addOnLayoutChangeListener(PushLiveMessageLayoutListener(this))
        mLiveMessageAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val data = mLiveMessageAdapter.getItem(position)
                with(data) {
                    // Only "msg" items react. The sender's userId is mapped to an IM account and
                    // matched against userName in users; if no match is found, nothing opens.
                    if(!TextUtils.equals(type,"msg")){
                        return
                    }
                    val imAccount = Config.SP.getImAccount(userId)
                    val user = users.find {
                        TextUtils.equals(it.userName, imAccount)
                    }
                    user?.let {
                        BanSpeakPanel(mContext).show(user, nickName, room.room_code)
                    }
                }
            }
        })
        // loadingView is hidden here as well as in initData.
        findViewById<TextView>(R.id.loadingView).visibility = View.GONE
    }

    /**
     * Layout inflated by the base activity.
     */
    override fun initView(): Int {
        return R.layout.push_live_activity
    }

}
