/*
 * Lets the host mute or unmute one chat-room member through the JPush IM ChatRoomManager, showing
 * the member's name and avatar above a duration choice. show() fills the views and wires both
 * buttons only when the dialog is not already visible, so each open binds the handlers to the
 * member and room passed in. In BasicCallback.gotResult a zero code shows a toast and closes the
 * dialog, and other codes show a toast and leave it open.
 */
package com.selretro.zaobo.live.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import cn.jpush.im.android.api.ChatRoomManager
import cn.jpush.im.android.api.model.UserInfo
import cn.jpush.im.api.BasicCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.R
import com.selretro.zaobo.base.BasicDialog
import com.selretro.zaobo.tools.EasyToast

class BanSpeakPanel constructor(context : Context) : BasicDialog(context) {
    override fun getView(): Int {
        return R.layout.ban_speak_view
    }

    override fun reader(context: Context?, view: View?) {
        setCanceledOnTouchOutside(true)
        // The duration group starts on min5 each time the view is built.
        findViewById<RadioGroup>(R.id.minGroup).check(R.id.min5)
    }

    fun show(userInfo: UserInfo, nickName : String,roomId: Long) {
        if (!isShowing) {
            findViewById<TextView>(R.id.tvName).text = nickName
            // A null avatar is replaced by an empty string before loading. If loading fails,
            // my_head_img is shown instead, cropped to a circle like the avatar.
            Glide.with(findViewById<ImageView>(R.id.ivImage))
                .load(userInfo.avatar ?: "")
                .apply(RequestOptions().error(R.drawable.my_head_img).circleCrop())
                .into(findViewById(R.id.ivImage))
            findViewById<TextView>(R.id.btnOk).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View) {
                    val id = findViewById<RadioGroup>(R.id.minGroup).checkedRadioButtonId
                    ChatRoomManager.addChatRoomSilence(roomId, mutableListOf(userInfo),300000, object : BasicCallback() {
                        override fun gotResult(code: Int, msg: String?) {
                            if (code == 0) {
                                EasyToast.DEFAULT.show("设置成功")
                                dismiss()
                            } else {
                                EasyToast.DEFAULT.show("设置出问题了！$msg")
                            }
                        }
                    })
                }
            })
            findViewById<TextView>(R.id.btnCancel).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View) {
                    // Unmuting has one extra outcome: code 7135008 gets its own toast instead of
                    // the generic error, and the dialog stays open in that case too.
                    ChatRoomManager.delChatRoomSilence(roomId, mutableListOf(userInfo), object : BasicCallback() {
                        override fun gotResult(code: Int, msg: String?) {
                            if (code == 0) {
                                EasyToast.DEFAULT.show("设置成功")
                                dismiss()
                            } else if(code == 7135008){
                                EasyToast.DEFAULT.show("该观众未被禁用")
                            } else {
                                EasyToast.DEFAULT.show("设置出问题了！$msg")
                            }
                        }
                    })
                }
            })
            show()
        }
    }
}
