// Stands in for Android-PickerView 4.x (com.bigkoo.pickerview), which no registry serves: the time picker as a
// dialog holding a DatePicker limited to the builder's range; "确定" hands the chosen day to the listener.
package com.bigkoo.pickerview.view

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.widget.DatePicker
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import java.util.Calendar

class TimePickerView internal constructor(
    context: Context,
    private val listener: OnTimeSelectListener,
    start: Calendar?,
    end: Calendar?,
    private val cancelColor: Int?,
    private val submitColor: Int?
) {
    val datePicker = DatePicker(context)
    private val dialog: AlertDialog

    init {
        start?.let { datePicker.minDate = it.timeInMillis }
        end?.let { datePicker.maxDate = it.timeInMillis }
        dialog = AlertDialog.Builder(context)
            .setView(datePicker)
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ ->
                val day = Calendar.getInstance()
                day.clear()
                day.set(datePicker.year, datePicker.month, datePicker.dayOfMonth)
                // The view passed here is the DatePicker, while the library passes the view given
                // to show(View), which is null after a plain show().
                listener.onTimeSelect(day.time, datePicker)
            }
            .create()
    }

    fun setDate(date: Calendar) {
        datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
    }

    fun show() {
        dialog.show()
        cancelColor?.let { dialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(it) }
        submitColor?.let { dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(it) }
    }

    fun dismiss() {
        dialog.dismiss()
    }

    fun isShowing(): Boolean = dialog.isShowing
}
