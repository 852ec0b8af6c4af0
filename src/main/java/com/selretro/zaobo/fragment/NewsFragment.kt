/*
 * Shows the news layout, whose only wired control, btnFocus, opens FocusActivity with a right-in,
 * left-out slide; initData loads nothing.
 */
package com.selretro.zaobo.fragment

import android.content.Intent
import android.view.View

import com.selretro.zaobo.BaseAppFragment
import com.selretro.zaobo.R
import com.selretro.zaobo.activity.FocusActivity

import kotlinx.android.synthetic.main.fragment_news.*

class NewsFragment : BaseAppFragment() {
    override fun initView(): Int {
        return R.layout.fragment_news
    }

    override fun bindEvent() {
        btnFocus.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(mContext, FocusActivity::class.java))
                // Called right after startActivity so the slide replaces the default transition
                // for this launch.
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
            }
        })
    }

    override fun initData() {
    }

}
