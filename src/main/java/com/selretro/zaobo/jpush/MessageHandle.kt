/*
 * Handles push work: it registers the device's ANDROID_ID as the push alias and routes incoming
 * custom JSON messages by their type field. A single lazily created instance is shared through
 * instances. Type 1 content is sent to TtsService to be spoken. Type 2 forwards the raw message on
 * EventBus. Type 3 stores red-packet settings before posting a notice.
 */
package com.selretro.zaobo.jpush

import android.content.Intent
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.selretro.zaobo.bean.EventBean
import com.selretro.zaobo.bean.VoiceEntity
import com.selretro.zaobo.manager.SharedPreferencesManager
import com.selretro.zaobo.safe.EasyCore
import com.selretro.zaobo.service.voice.TtsService
import org.greenrobot.eventbus.EventBus

class MessageHandle {
    companion object {
        /**
         * Built on first access; SYNCHRONIZED makes concurrent first calls get the same object.
         */
        val instances: MessageHandle by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            MessageHandle()
        }
    }

    fun onResisted() {
        val tagAliasBean = TagAliasOperatorHelper.TagAliasBean()
        tagAliasBean.run {
            action = TagAliasOperatorHelper.ACTION_SET
            // The shared sequence is increased first, so this request uses a new number, and that
            // same value is passed to handleAction below.
            TagAliasOperatorHelper.sequence++
            alias = Settings.Secure.getString(EasyCore.applicationContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID)
            isAliasAction = true
        }
        TagAliasOperatorHelper.getInstance().handleAction(TagAliasOperatorHelper.sequence, tagAliasBean)
    }

    /**
     * 处理极光的自定义消息
     * @param message String
     */
    fun processCustomMessage(message: String) {
        // Empty text returns before Gson is called.
        if (TextUtils.isEmpty(message)) return
        try {
            // A malformed payload is caught below and only logged, so no branch runs.
            Gson().fromJson(message, VoiceEntity::class.java).run {
                // Type values other than 1, 2 and 3 are ignored.
                when (type) {
                    1 -> {
                        /*语音播报*/
                        EasyCore.applicationContext.startService(Intent(EasyCore.applicationContext, TtsService::class.java)
                                .putExtra("speak", content))
                    }
                    2 -> {
                        // Subscribers get the whole unparsed JSON string under code 90009.
                        EventBus.getDefault().post(EventBean(90009, message))
                    }
                    3 -> {
                        /*保存红包参数*/
                        SharedPreferencesManager.putInt("red_count", red_count)
                        // Scale and price are stored as strings, so readers must parse them back.
                        SharedPreferencesManager.putString("red_scale", red_scale.toString())
                        SharedPreferencesManager.putString("red_price", red_price.toString())
                        SharedPreferencesManager.putInt("red_type", red_type)
                        SharedPreferencesManager.putLong("red_time", red_time)
                        SharedPreferencesManager.putInt("red_enable", red_enable)
                        // Posted only after all six puts have been called.
                        EventBus.getDefault().post(EventBean(90014, ""))
                    }
                    else -> {

                    }
                }
            }
        } catch (e: Exception) {
            Log.e("processCustomMessage", "自定义消息解析：${e.message}")
        }

    }

}
