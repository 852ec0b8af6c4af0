// Stands in for Android-PickerView 4.x (com.bigkoo.pickerview), which no registry serves: the builder of the time
// picker, with the members the app calls (range and button colours); build() gives a TimePickerView.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

class TimePickerBuilder(private val context: Context, private val listener: OnTimeSelectListener) {
    private var start: Calendar? = null
    private var end: Calendar? = null
    private var cancelColor: Int? = null
    private var submitColor: Int? = null

    /** The dates that can be chosen, both ends included. */
    fun setRangDate(startDate: Calendar?, endDate: Calendar?): TimePickerBuilder {
        start = startDate
        end = endDate
        return this
    }

    fun setCancelColor(color: Int): TimePickerBuilder {
        cancelColor = color
        return this
    }

    fun setSubmitColor(color: Int): TimePickerBuilder {
        submitColor = color
        return this
    }

    fun build(): TimePickerView = TimePickerView(context, listener, start, end, cancelColor, submitColor)
}
