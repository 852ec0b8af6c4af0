/*
 * Adapts a title and two icon resource ids to the tab library's CustomTabEntity interface. The
 * one-argument constructor sets both icon ids to 0.
 */
package com.selretro.zaobo.bean

import com.flyco.tablayout.listener.CustomTabEntity

class TabEntity(var title:String,var selectedIcon:Int,var unSelectedIcon:Int):CustomTabEntity{
    override fun getTabSelectedIcon(): Int {
       return selectedIcon
    }

    override fun getTabTitle(): String {
       return title
    }

    override fun getTabUnselectedIcon(): Int {
        return unSelectedIcon
    }

    constructor(title:String):this(title,0,0)

}
