/*
 * A modal wait dialog with an optional title line. The layout is inflated at construction, so the
 * title view already exists before either setTitle overload is called.
 */
package com.selretro.zaobo.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.selretro.zaobo.R

/**
 * 等待框
 */
class LoadingDialog(context: Context) : Dialog(context, R.style.Widget_APP_WaitDialog) {

    init {
        initDialog()
    }

    private fun initDialog() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.layout_wait_dialog, null))
        setCanceledOnTouchOutside(false)
    }

    override fun setTitle(message: CharSequence?) {
        // A null or empty message hides the title view entirely rather than leaving a blank line.
        findViewById<TextView>(R.id.title).visibility = if (TextUtils.isEmpty(message)) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.title).text = message
    }


    override fun setTitle(@StringRes titleResId: Int) {
        // The resource overload always shows the title, even when the string resource is empty.
        findViewById<TextView>(R.id.title).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title).setText(titleResId)
    }
}
