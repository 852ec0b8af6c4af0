/*
 * Handles two actions: publishing a video and starting a live broadcast. The release button only
 * opens VideoUpActivity. The live button first asks the server for the live-room status: status
 * "1" only shows the server's message, "2" goes on to getLivePush, and any other value opens
 * CreateLiveRoomActivity. getLivePush checks that the reply has both a stream URL and a room code
 * before it opens PushLiveChatActivity with the LiveRoom object. Both HTTP requests run through
 * RxUtils.applySchedulers and show failures as toasts. enterRoom uses chat-room callbacks instead
 * of Rx.
 */
package com.selretro.zaobo.fragment

import android.content.Intent

import cn.jpush.im.android.api.ChatRoomManager
import cn.jpush.im.android.api.callback.RequestCallback
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.api.BasicCallback

import com.selretro.zaobo.BaseAppFragment
import com.selretro.zaobo.R
import com.selretro.zaobo.activity.VideoUpActivity
import com.selretro.zaobo.base.Config
import com.selretro.zaobo.bean.LiveRoom
import com.selretro.zaobo.bean.TBaseResult
import com.selretro.zaobo.client.XSubscriber
import com.selretro.zaobo.live.CreateLiveRoomActivity
import com.selretro.zaobo.live.PushLiveChatActivity
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.tools.RxUtils

import android.majiaqi.lib.network.client.NetError
import android.util.ArrayMap

import kotlinx.android.synthetic.main.fragment_video.*

class VideoFragment : BaseAppFragment() {
    override fun bindEvent() {
        llRelease.setOnClickListener {
            startActivity(Intent(mContext, VideoUpActivity::class.java))
            mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
        }
        btnLive.setOnClickListener {
            Config.Http.api.getLiveRoomStatus(Config.Http.baseRequest)
                    .compose(RxUtils.applySchedulers())
                    .subscribe(object : XSubscriber<TBaseResult<ArrayMap<String, String>>>() {
                        override fun onSuccess(data: TBaseResult<ArrayMap<String, String>>) {
                            if (data.isSuccess) {
                                // A missing data map makes this null. Null, like any unknown
                                // status, falls through to the create-room branch.
                                when (data.data?.get("status")) {
                                    "1" -> {
                                        EasyToast.DEFAULT.show(data.msg)
                                    }
                                    "2" -> {
                                        // The live push details are fetched in a second request
                                        // and are not part of the status reply.
                                        getLivePush()
                                    }
                                    else -> {
                                        startActivity(Intent(mContext, CreateLiveRoomActivity::class.java))
                                        mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
                                    }

                                }
                            } else {
                                EasyToast.DEFAULT.show(data.msg)
                            }
                        }

                        override fun onFail(error: NetError) {
                            EasyToast.DEFAULT.show(error.message)
                        }
                    })

        }
    }

    fun getLivePush() {
        Config.Http.api.getLivePush(Config.Http.baseRequest)
                .compose(RxUtils.applySchedulers())
                .subscribe(object : XSubscriber<TBaseResult<LiveRoom>>() {
                    override fun onSuccess(data: TBaseResult<LiveRoom>) {
                        if (data.isSuccess) {
                            // Every backslash is stripped before the emptiness check, so a value
                            // such as "a\/b" is checked as "a/b".
                            val url = data.data?.url?.replace("\\", "")
                            // A missing room code becomes 0, and 0 counts as no room.
                            val room = data.data?.room_code ?: 0L
                            if (url.isNullOrEmpty() || room == 0L)
                                EasyToast.DEFAULT.show("未获取到房间信息")
                            else {
                                val intent = Intent(mContext, PushLiveChatActivity::class.java)
                                // The whole LiveRoom is passed as one extra, so it has to be a
                                // Serializable or Parcelable type for putExtra to accept it.
                                intent.putExtra("room", data.data)
                                startActivity(intent)
                                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
                            }
                        } else
                            EasyToast.DEFAULT.show(data.msg)
                    }

                    override fun onFail(error: NetError) {
                        EasyToast.DEFAULT.show(error.message)
                    }
                })
    }

    private fun enterRoom(data: LiveRoom) {
        showLoadingProgress("")
        // The leave result is ignored. Entering is attempted whether leaving succeeded or not.
        ChatRoomManager.leaveChatRoom(data.room_code, object : BasicCallback() {
            override fun gotResult(responseCode: Int, responseMessage: String) {
                ChatRoomManager.enterChatRoom(data.room_code, object : RequestCallback<Conversation>() {
                    override fun gotResult(responseCode: Int, responseMessage: String, conversation: Conversation?) {
                        // The progress dialog closes on every enter result. Only a non-zero code,
                        // which counts as failure, shows a toast with the server message.
                        cancelLoadingProgress()
                        if (responseCode != 0) {
                            toast("房间聊天室进入失败：$responseMessage")
                        }
                    }

                })
            }

        })
    }

    // Nothing loads up front. Every request here starts from a click.
    override fun initData() {

    }

    override fun initView(): Int {
        return R.layout.fragment_video
    }
}
