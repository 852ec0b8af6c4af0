/*
 * Turns a page into a bottom sheet. After the base onCreate, its window is placed at the bottom
 * edge, full width, and as tall as its content.
 */
package com.selretro.zaobo.base

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import com.selretro.zaobo.BaseAppActivity

/**
 * 底部弹出的对话框式页面
 */
abstract class BaseAppDialogActivity : BaseAppActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
