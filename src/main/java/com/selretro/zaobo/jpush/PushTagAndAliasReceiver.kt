/*
 * Receives push SDK callbacks and passes the relevant ones to MessageHandle. On a successful
 * connect with a non-empty registration ID, it starts alias registration. Custom messages hand
 * their extra field to processCustomMessage, and alias results go to TagAliasOperatorHelper.
 */
package com.selretro.zaobo.jpush

import android.content.Context
import android.text.TextUtils
import android.util.Log
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.selretro.zaobo.safe.EasyCore

class PushTagAndAliasReceiver : JPushMessageReceiver() {
    private val tag = "JPushMessageReceiver"
    /**
     * 注册设备到极光服务器成功
     */
    override fun onRegister(context: Context?, registrationId: String?) {
        super.onRegister(context, registrationId)
        // The !! throws if the SDK passes a null registrationId.
        Log.e(tag, "onRegister" + registrationId!!)
    }

    override fun onConnected(context: Context?, isConnected: Boolean) {
        super.onConnected(context, isConnected)
        Log.e(tag, "onConnected")
        if (isConnected) {
            // Alias setup runs on every connect that reports true and has a non-empty ID.
            val registrationID = JPushInterface.getRegistrationID(EasyCore.applicationContext)
            if (!TextUtils.isEmpty(registrationID ?: "")) {
                MessageHandle.instances.onResisted()
            }
        }
    }

    /**
     * 推送通知消息打开
     */
    override fun onNotifyMessageOpened(context: Context?, notificationMessage: NotificationMessage?) {
        super.onNotifyMessageOpened(context, notificationMessage)
    }

    /**
     * 接收到推送消息
     */
    override fun onMessage(context: Context?, customMessage: CustomMessage?) {
        if (customMessage == null) return
        Log.e(tag, "[onMessage] $customMessage")
        // Only the extra field is forwarded; it holds the JSON that processCustomMessage parses by
        // type.
        val extra = customMessage.extra
        //消息分类处理
        MessageHandle.instances.processCustomMessage(extra)
    }


    override fun onAliasOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        Log.e(tag, "[onAliasOperatorResult] " + jPushMessage?.alias.toString())
        // The helper receives the result before the base class handler runs.
        TagAliasOperatorHelper.getInstance().onAliasOperatorResult(jPushMessage)
        super.onAliasOperatorResult(context, jPushMessage)
    }
}
