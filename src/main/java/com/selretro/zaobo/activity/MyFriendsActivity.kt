/*
 * Team screen: initData shows a loading dialog and asks PersonalModel for team data, passing a
 * MyTeamCallback that later fills the counts and closes the dialog. The return arrow finishes the
 * activity through ActivityStackManager rather than a plain finish().
 */
package com.selretro.zaobo.activity

import android.os.Bundle
import android.widget.ImageView
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.PersonalModel

/**
 * 我的团队
 */
class MyFriendsActivity : BaseAppActivity() {
    val mPersonalModel:PersonalModel=PersonalModel()

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initView(): Int {
        return R.layout.activity_my_friends
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish(this)
        }
    }

    override fun initData() {
        getMyTeam()
    }

    fun getMyTeam(){
        showLoadingProgress("正在加载")
        mPersonalModel.getMyTeam(MyTeamCallback(this))
    }
}
