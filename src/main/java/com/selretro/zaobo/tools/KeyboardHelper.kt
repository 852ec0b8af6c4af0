/*
 * Shows or hides the soft keyboard for a view through InputMethodManager.
 */
package com.selretro.zaobo.tools

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardHelper {
    fun hideKeyboard(view: View) {
        showKeyboard(view, false)
    }

    fun showKeyboard(view: View, show: Boolean) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (show) {
            // The input method only shows for a focused view, so focus is requested first.
            view.requestFocus()
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        } else {
            // Hiding works through the view's window token, so the view need not have focus.
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
