/*
 * Lets an adapter tell whether the item at a position starts selected.
 */
package com.selretro.zaobo.view

/**
 * 标签适配器实现：告诉 FlowTagLayout 哪些位置初始即为选中
 */
interface OnInitSelectedPosition {
    fun isSelectedPosition(position: Int): Boolean
}
