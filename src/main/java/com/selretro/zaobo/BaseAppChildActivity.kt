/*
 * toggleFragment hides the fragments in the getContentId container, then shows the one tagged with
 * the class name or adds a new instance, so earlier pages stay alive.
 */
package com.selretro.zaobo

import androidx.fragment.app.Fragment

/**
 * 带子页面的页面基类：在 getContentId() 的容器里切换 Fragment，已创建的隐藏保留
 */
abstract class BaseAppChildActivity : BaseAppActivity() {

    /** 放子页面的容器 id */
    open fun getContentId(): Int = 0

    fun toggleFragment(cls: Class<out Fragment>) {
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        for (f in manager.fragments) {
            if (f.id == getContentId()) transaction.hide(f)
        }
        val tag = cls.name
        val shown = manager.findFragmentByTag(tag)
        if (shown == null) {
            // The class needs a public no-argument constructor for newInstance.
            transaction.add(getContentId(), cls.newInstance(), tag)
        } else {
            transaction.show(shown)
        }
        transaction.commitAllowingStateLoss()
    }
}
