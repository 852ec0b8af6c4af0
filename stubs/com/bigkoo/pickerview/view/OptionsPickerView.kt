// Stands in for Android-PickerView 4.x's OptionsPickerView (com.bigkoo.pickerview.view), which no registry here
// serves: instead of the wheel, a plain dialog list of the options; tapping one reports its position (as
// options1; options2 and options3 are 0) to the OnOptionsSelectListener and closes the picker.
// Only the members the app calls.
package com.bigkoo.pickerview.view

import android.app.AlertDialog
import android.content.Context
import com.bigkoo.pickerview.listener.OnOptionsSelectListener

class OptionsPickerView<T>(private val context: Context, private val listener: OnOptionsSelectListener) {
    private var options: List<T> = emptyList()
    private var dialog: AlertDialog? = null

    fun setPicker(optionsItems: List<T>) {
        options = optionsItems
    }

    fun show() {
        val items = options.map { it.toString() }.toTypedArray<CharSequence>()
        dialog = AlertDialog.Builder(context)
            .setItems(items) { d, which ->
                listener.onOptionsSelect(which, 0, 0, null)
                d.dismiss()
            }
            .setNegativeButton("取消", null)
            .show()
    }

    fun isShowing(): Boolean = dialog?.isShowing == true

    fun dismiss() {
        dialog?.dismiss()
    }
}
