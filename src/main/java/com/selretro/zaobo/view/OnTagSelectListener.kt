/*
 * Callback with the layout and the selected positions, both typed nullable.
 */
package com.selretro.zaobo.view

/**
 * 标签选中监听：选中项变化时回调所有选中项的位置
 */
interface OnTagSelectListener {
    fun onItemSelect(parent: FlowTagLayout?, selectedList: List<Int?>?)
}
