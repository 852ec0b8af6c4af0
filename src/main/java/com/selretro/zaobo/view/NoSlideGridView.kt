/*
 * Measures the grid to the full height of all its rows instead of the height its parent offers.
 */
package com.selretro.zaobo.view

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView

/**
 * 不滚动的 GridView：按全部内容的高度测量，放在 ScrollView 里使用
 */
class NoSlideGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : GridView(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // shr 2 keeps this huge AT_MOST limit within a MeasureSpec's 30 size bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
