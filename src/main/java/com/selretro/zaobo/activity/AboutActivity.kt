/*
 * Shows the about screen: supplies its layout, uses the image-header status-bar style, and closes
 * itself through ActivityStackManager when the return icon is tapped.
 */
package com.selretro.zaobo.activity

import android.os.Bundle

import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.manager.ActivityStackManager
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : BaseAppActivity() {
    override fun initView(): Int {
        return R.layout.activity_about
    }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener {
            ActivityStackManager.instances.finish(this)
        }
    }

    override fun initData() {
        // The label joins a fixed prefix with a hard-coded version literal, so it does not read
        // the installed package version.
        tvVersionName.text = "版本号" + "1.1.8"
    }
}
