/*
 * A single shared click listener that shows the same in-development toast for whichever view is
 * clicked.
 */
package com.selretro.zaobo.fragment

import android.view.View

import com.selretro.zaobo.tools.EasyToast

internal object HomeInDevelopmentClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        EasyToast.DEFAULT.show("功能正在开发中...")
    }
}
