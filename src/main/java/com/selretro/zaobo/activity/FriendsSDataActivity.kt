/*
 * Lists the friends passed in the intent extra "list" in a RecyclerView. The back button closes
 * the page through ActivityStackManager.
 */
package com.selretro.zaobo.activity

import android.os.Bundle
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.FriendsDataAdapter
import com.selretro.zaobo.bean.MyFriendsEntity
import com.selretro.zaobo.manager.ActivityStackManager

/**
 * 我的好友：我的团队页点“直推好友”带来的好友列表（extra "list"）
 */
class FriendsSDataActivity : BaseAppActivity() {

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initView(): Int = R.layout.activity_friends_data

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish(this)
        }
    }

    override fun initData() {
        // The cast is unchecked, so element types are not verified. A missing extra, or one that
        // is not a List, leaves list null.
        @Suppress("UNCHECKED_CAST")
        val list = intent.getSerializableExtra("list") as? List<MyFriendsEntity.DataBean.FListBean>
        // toMutableList hands the adapter its own copy. A null list becomes an empty ArrayList,
        // which shows an empty list rather than failing.
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter =
            FriendsDataAdapter(mContext, list?.toMutableList() ?: ArrayList(), R.layout.adapter_friends_data)
    }
}
