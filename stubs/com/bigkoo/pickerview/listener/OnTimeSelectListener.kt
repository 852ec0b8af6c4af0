// Stands in for Android-PickerView 4.x (com.bigkoo.pickerview), which no registry serves: the time picker's
// callback, with the chosen date and the view that chose it.
package com.bigkoo.pickerview.listener

import android.view.View
import java.util.Date

fun interface OnTimeSelectListener {
    fun onTimeSelect(date: Date, v: View?)
}
