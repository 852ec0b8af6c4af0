// Stands in for Android-PickerView 4.x's OnOptionsSelectListener (com.bigkoo.pickerview.listener), which no
// registry here serves: told the positions chosen in the picker's (up to three) option lists.
package com.bigkoo.pickerview.listener

import android.view.View

fun interface OnOptionsSelectListener {
    fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?)
}
