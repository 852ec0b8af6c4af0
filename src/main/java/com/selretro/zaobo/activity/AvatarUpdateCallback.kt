/*
 * Runs after the avatar upload started by UserDataSaveCallback returns, then pushes the nickname
 * and gender held by that callback to the JMessage user record. Only when that second update
 * returns does it close the loading dialog, show the message from the earlier profile save, post
 * an EventBean and finish the profile screen.
 */
package com.selretro.zaobo.activity

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.model.UserInfo
import cn.jpush.im.api.BasicCallback
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.bean.EventBean
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.tools.EasyToast
import org.greenrobot.eventbus.EventBus

/**
 * 更新头像回调
 */
class AvatarUpdateCallback(val callback: UserDataSaveCallback, val result: CommonEntity) :
    BasicCallback() {
    override fun gotResult(i: Int, s: String?) {
        val myInfo = JMessageClient.getMyInfo()
        myInfo.nickname = callback.nickName
        // Maps the Chinese labels for male and female to the SDK enum; any other text, including
        // an empty one, becomes unknown.
        val gender: UserInfo.Gender = when (callback.sex) {
            "男" -> UserInfo.Gender.male
            "女" -> UserInfo.Gender.female
            else -> UserInfo.Gender.unknown
        }
        myInfo.gender = gender
        JMessageClient.updateMyInfo(UserInfo.Field.all, myInfo, object : BasicCallback() {
            override fun gotResult(p0: Int, p1: String?) {
                callback.activity.cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                EventBus.getDefault().post(EventBean(90003, ""))
                ActivityStackManager.instances.finish(callback.activity)
            }

        })
    }

}
