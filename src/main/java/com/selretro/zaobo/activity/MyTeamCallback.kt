/*
 * Receives the team query for MyFriendsActivity and writes the total, friend and team counts as
 * "N人". Only after that does it make the friends count clickable, so the friend list opens only
 * after a successful load. An error just closes the dialog and shows a toast.
 */
package com.selretro.zaobo.activity

import android.widget.TextView
import com.selretro.zaobo.R
import com.selretro.zaobo.bean.MyFriendsEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.tools.EasyToast

class MyTeamCallback(val activity: MyFriendsActivity) : BaseCallback<MyFriendsEntity> {
    override fun onSuccess(result: MyFriendsEntity) {
        activity.cancelLoadingProgress()
        activity.findViewById<TextView>(R.id.tvAll).text = "${result.data?.fs_count}人"
        activity.findViewById<TextView>(R.id.tvFriends).text = "${result.data?.f_count}人"
        activity.findViewById<TextView>(R.id.tvTeam).text = "${result.data?.t_count}人"
        activity.findViewById<TextView>(R.id.tvFriends).setOnClickListener(FriendsClickListener(this,result))
    }

    override fun onError(message: String) {
        activity.cancelLoadingProgress()
        EasyToast.DEFAULT.show(message)
    }
}
