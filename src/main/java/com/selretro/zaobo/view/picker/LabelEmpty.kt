/*
 * Contract for a picker entry: display name, string id and resource id.
 */
package com.selretro.zaobo.view.picker

/**
 * 选择列表的条目
 */
interface LabelEmpty {
    fun getItemName(): String
    fun getItemId(): String
    fun getResId(): Int
}
