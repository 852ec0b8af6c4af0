/*
 * Handles the server reply to saving the profile. If MyDataActivity holds a picked image path, the
 * screen stays busy and the work passes to AvatarUpdateCallback, which finishes it later. With an
 * empty path it finishes at once: dialog closed, message shown, EventBean posted, activity
 * finished. nickName and sex are kept for that avatar step.
 */
package com.selretro.zaobo.activity

import cn.jpush.im.android.api.JMessageClient
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.bean.EventBean
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.tools.EasyToast
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * 保存个人资料回调
 */
class UserDataSaveCallback(val activity: MyDataActivity, val nickName: String, val sex: String) :
    BaseCallback<CommonEntity> {
    override fun onSuccess(result: CommonEntity) {
        if (activity.phonePath.isNotEmpty()) {
            activity.showLoadingProgress("更新头像中")
            JMessageClient.updateUserAvatar(File(activity.phonePath), AvatarUpdateCallback(this,result))
        } else {
            activity.cancelLoadingProgress()
            EasyToast.DEFAULT.show(result.msg)
            EventBus.getDefault().post(EventBean(90003, ""))
            ActivityStackManager.instances.finish(activity)
        }
    }

    override fun onError(message: String) {
        activity.cancelLoadingProgress()
        EasyToast.DEFAULT.show(message)
    }
}
