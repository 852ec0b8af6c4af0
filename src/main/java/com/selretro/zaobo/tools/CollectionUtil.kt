/*
 * Static helper that treats a null collection and an empty one alike.
 */
package com.selretro.zaobo.tools

/**
 * 集合工具
 */
class CollectionUtil {
    companion object {
        /** 集合为空（null 或没有元素） */
        fun isEmpty(c: Collection<*>?): Boolean = c == null || c.isEmpty()
    }
}
