/*
 * Click handler for the friends count: opens FriendsSDataActivity with the team response's f_list
 * as a Serializable extra under "list", then plays the slide-in transition.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.view.View
import com.selretro.zaobo.R
import com.selretro.zaobo.bean.MyFriendsEntity
import java.io.Serializable

class FriendsClickListener(val callback: MyTeamCallback,val result: MyFriendsEntity):View.OnClickListener {
    override fun onClick(p0: View?) {
        callback.activity.startActivity(Intent(callback.activity.mContext,FriendsSDataActivity::class.java).putExtra("list",result.data?.f_list as Serializable))
        callback.activity.mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
    }
}
