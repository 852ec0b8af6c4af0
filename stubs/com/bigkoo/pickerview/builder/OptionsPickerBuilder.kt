// Stands in for Android-PickerView 4.x's OptionsPickerBuilder (com.bigkoo.pickerview.builder), which no registry
// here serves: builds the options picker that reports the chosen position to the listener. Only the members
// the app calls.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

class OptionsPickerBuilder(private val context: Context, private val listener: OnOptionsSelectListener) {

    fun <T> build(): OptionsPickerView<T> = OptionsPickerView(context, listener)
}
